/*
 * Builds download rows for a list of PromAppInfo. Every bind creates a new PromAppGridItem widget,
 * places its view in the row's icon area and registers it with PromotionManager, while a button
 * beside it shows and drives the app's state. getView works out a numeric status: 5 when the
 * widget's isDownloading is true, otherwise the value from AppUtils.getAppStatus. updateButton
 * maps that status to a drawable and label. The button recomputes the status on click and passes
 * it, with sourceType and sourceId, to PromotionManager.handleAction. A long press opens a confirm
 * dialog with the widget's label; confirming anything but a download removes the app from the list
 * and from PromPrefs.
 */
package sdk.com.Joyreach.promotion.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import edu.weltedor.cap.prom.bto.PromAppInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import sdk.com.Joyreach.R;
import sdk.com.Joyreach.promotion.prefs.PromPrefs;
import sdk.com.Joyreach.promotion.manager.PromotionManager;
import sdk.com.Joyreach.promotion.widget.PromAppGridItem;
import sdk.com.Joyreach.util.AppUtils;
import sdk.com.Joyreach.util.model.Item;

public class DownloadListAdapter extends BaseAdapter
{
    /**
     * One widget per task key, the one shown by the last bind; it alone is registered with the
     * download manager, and pauseAll cancels through these.
     */
    private HashMap<Item, PromAppGridItem> widgetMap;

    private ArrayList<PromAppInfo> apps = new ArrayList<PromAppInfo>();

    private LayoutInflater inflater;

    /**
     * The long-press dialog casts this to Activity, so the adapter must be built with an Activity
     * context or a long press throws ClassCastException.
     */
    private Context context;

    /**
     * Passed unchanged to handleAction on each button click.
     */
    private int sourceType;// 来源类型

    /**
     * Given to every widget on creation and to handleAction on each click.
     */
    private int sourceId;// 来源id

    @Override
    public Object getItem(int position)
    {
        // Same as getAppInfo; an out-of-range position throws from ArrayList.get.
        return getAppInfo(position);
    }

    public DownloadListAdapter(Context context, int sourceType, int sourceId)
    {
        this.context = context;
        this.sourceType = sourceType;
        this.sourceId = sourceId;

        inflater = (LayoutInflater) this.context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        widgetMap = new HashMap<Item, PromAppGridItem>();
    }

    @Override
    public int getCount()
    {
        return apps.size();
    }

    public PromAppInfo getAppInfo(int position)
    {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        DownloadViewHolder viewHolder;
        // With no view to reuse, the row is inflated and its child views are kept in the tag; a
        // reused row reads them back, and every field is rebound below.
        if (convertView == null)
        {
            viewHolder = new DownloadViewHolder();
            convertView = inflater
                    .inflate(R.layout.jr_prom_download_list_item, null);
            viewHolder.iconContainer = (LinearLayout) convertView
                    .findViewById(R.id.jr_ll_app_icon);
            viewHolder.name = (TextView) convertView
                    .findViewById(R.id.jr_tv_app_name);
            viewHolder.downloadNum = (TextView) convertView
                    .findViewById(R.id.jr_tv_app_download_num);
            viewHolder.size = (TextView) convertView
                    .findViewById(R.id.jr_tv_app_size);
            viewHolder.actionText = (TextView) convertView
                    .findViewById(R.id.jr_tv_action);
            viewHolder.actionButton = (Button) convertView
                    .findViewById(R.id.jr_btn_action);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (DownloadViewHolder) convertView.getTag();
        }

        // 绑定数据
        final PromAppInfo appInfo = getAppInfo(position);

        // A new widget is built on every bind, even for a reused row, carrying the position and
        // sourceId it was bound with.
        final PromAppGridItem gridItem = new PromAppGridItem(context, appInfo,
                position, sourceId);
        // 隐藏名字
        gridItem.setNameVisible(false);
        // 设置不可点击
        gridItem.setClickable(false);
        // Final copy so the listeners below can reach this row's views.
        final DownloadViewHolder holderCopy = viewHolder;
        gridItem.setProgressListener(new PromAppGridItem.ProgressListener() {

            @Override
            public void onStateChanged(int status)
            {
                // Only status 2 changes the row here, to the continue image with the start label;
                // progress updates are ignored.
                if (status == 2)
                {
                    holderCopy.actionButton
                            .setBackgroundResource(R.drawable.jr_btn_continue);
                    holderCopy.actionText.setText(context.getResources()
                            .getString(R.string.jr_start));
                }
            }

            @Override
            public void onProgress(float progress)
            {
            }
        });

        // A row bound again shows a new widget, so it replaces the one registered before for the
        // same task key, which is no longer shown.
        PromAppGridItem shownBefore = widgetMap.put(gridItem.getTaskKey(), gridItem);
        if (shownBefore != null)
        {
            PromotionManager.getInstance(context).removeWidget(shownBefore);
        }
        // 添加微件到下载管理器
        PromotionManager.getInstance(context).addWidget(gridItem);

        // Status 5 is chosen whenever the widget reports a running download, so the
        // installed-state check is skipped in that case.
        int status;
        if (gridItem.isDownloading())
        {
            status = 5;
        }
        else
        {
            // Otherwise the status comes from the package name and version, and it sets the
            // button's first look through updateButton below.
            status = AppUtils.getAppStatus(context, appInfo.getPackageName(),
                    appInfo.getVer());
        }

        // 更新按钮图片和文字
        updateButton(status, viewHolder);

        // 下载项鼠标长按事件
        convertView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view)
            {
                // The message is read from the widget at the moment of the long press, so it
                // reflects the widget's state then.
                new AlertDialog.Builder((Activity) context)
                        .setMessage(gridItem.getLabelResId())
                        .setPositiveButton(R.string.jr_dialog_ok,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which)
                                    {

                                        // The dialog's message resource picks the action, so the
                                        // branch is chosen from the same label the user was shown,
                                        // read once: starting a download changes the label.
                                        int labelResId = gridItem.getLabelResId();
                                        if (labelResId == R.string.jr_yes_or_not_cancel_download)
                                        {
                                            // 取消下载
                                            Message msg = new Message();
                                            // The cancel request goes to the download handler as a
                                            // Message whose Bundle carries the package name and
                                            // version under the two keys below.
                                            msg.what = 5;
                                            Bundle b = new Bundle();
                                            b.putString(
                                                    "download_handler_bundle_package_name",
                                                    appInfo.getPackageName());
                                            b.putInt(
                                                    "download_handler_bundle_version",
                                                    appInfo.getVer());
                                            msg.obj = b;
                                            PromotionManager.getInstance(
                                                    context)
                                                    .getDownloadHandler()
                                                    .sendMessage(msg);
                                        }
                                        else if (labelResId == R.string.jr_yes_or_not_download)
                                        {
                                            // Starting a download is the only outcome that keeps
                                            // the row in the list.
                                            gridItem.startDownload();
                                        }
                                        else if (labelResId == R.string.jr_yes_or_not_uninst)
                                        {
                                            // Uninstall is requested by package name alone; the
                                            // version plays no part.
                                            AppUtils.uninstallApp(context,
                                                    appInfo.getPackageName());
                                        }
                                        else if (labelResId == R.string.jr_yes_or_not_delete_app_file)
                                        {
                                            PromotionManager.getInstance(
                                                    context).deleteApkFiles(
                                                    appInfo.getPackageName(),
                                                    appInfo.getVer());
                                        }

                                        // Every other label cancels the widget's task and drops
                                        // the app from prefs and from the list, including a label
                                        // that matches none of the four branches. Since setApps
                                        // keeps the caller's list, the caller's list loses the app
                                        // too.
                                        if (labelResId != R.string.jr_yes_or_not_download)
                                        {
                                            PromotionManager.getInstance(
                                                    context).cancelDownload(
                                                    gridItem);
                                            // 删除该记录
                                            PromPrefs.getInstance(context).removeApp(
                                                    appInfo);
                                            // 从列表中删除该项
                                            apps.remove(appInfo);
                                            // 更新列表
                                            notifyDataSetChanged();
                                        }
                                    }
                                })
                        .setNegativeButton(R.string.jr_cancel, null).show();
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });

        // 操作按钮点击事件
        viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // Status is recomputed at click time because the download or install state may
                // have changed since the row was bound.
                int status;
                if (gridItem.isDownloading())
                {
                    status = 5;
                }
                else
                {
                    status = AppUtils.getAppStatus(context, appInfo.getPackageName(),
                            appInfo.getVer());
                }

                // 当执行开始下载、继续下载或下载中更换按钮图片和文字
                switch (status)
                {
                // 显示暂停图标
                    case 1:
                    // Statuses 1 and 4 switch the button to pause and 5 switches it to continue;
                    // any other status leaves it as it was. handleAction then receives the status
                    // read before this change.
                    case 4:
                        holderCopy.actionButton
                                .setBackgroundResource(R.drawable.jr_btn_pause);
                        holderCopy.actionText.setText(context.getResources()
                                .getString(R.string.jr_pause));
                        break;
                    // 显示继续图标
                    case 5:
                        holderCopy.actionButton
                                .setBackgroundResource(R.drawable.jr_btn_continue);
                        holderCopy.actionText.setText(context.getResources()
                                .getString(R.string.jr_continue));
                        break;
                    default:
                        break;
                }

                // 下载的操作
                PromotionManager.getInstance(context).handleAction(status,
                        gridItem, appInfo, sourceType, sourceId);
            }
        });

        // Wrap-content params let the widget view take its own size inside the container.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // The container is emptied first, so a reused row holds only the widget view built in this
        // bind.
        viewHolder.iconContainer.removeAllViews();
        viewHolder.iconContainer.addView(gridItem.createView(), params);

        String downloadNum = PromotionManager.getInstance(context)
                .formatDownloadNum(appInfo.getDownloadNum());

        viewHolder.name.setText(appInfo.getAppName());

        // The prefix depends on the raw count: 150000 downloads show the over label followed by
        // the formatted number, while 99999 shows the number alone.
        if (appInfo.getDownloadNum() >= 100000)
        {
            downloadNum = context.getText(R.string.jr_label_over) + downloadNum;
        }

        viewHolder.downloadNum.setText(downloadNum);

        viewHolder.size.setText(PromotionManager.getInstance(context)
                .formatFileSize(appInfo.getFileSize()));

        // 设置行背景颜色
        if ((position + 1) % 2 == 0)
        {
            // Every second row, starting with the second, gets the deep background: position 1
            // gives (1+1)%2 = 0, while position 0 gives 1 and gets the light one.
            convertView
                    .setBackgroundResource(R.color.jr_download_list_item_bg_deep);
        }
        else
        {
            convertView
                    .setBackgroundResource(R.color.jr_download_list_item_bg_light);
        }

        return convertView;
    }

    /**
     * 更新字和图片
     */
    private void updateButton(int status, DownloadViewHolder viewHolder)
    {
        // Maps statuses 1 to 5 to a drawable and label; any other value leaves the button showing
        // what the reused row last held.
        switch (status)
        {
            case 1:
                viewHolder.actionButton
                        .setBackgroundResource(R.drawable.jr_btn_continue);
                viewHolder.actionText.setText(context.getResources().getString(
                        R.string.jr_start));
                break;
            case 2:
                viewHolder.actionButton
                        .setBackgroundResource(R.drawable.jr_btn_install);
                viewHolder.actionText.setText(context.getResources().getString(
                        R.string.jr_install));
                break;
            case 3:
                viewHolder.actionButton
                        .setBackgroundResource(R.drawable.jr_btn_start);
                viewHolder.actionText.setText(context.getResources().getString(
                        R.string.jr_launch));
                break;
            case 4:
                viewHolder.actionButton
                        .setBackgroundResource(R.drawable.jr_btn_continue);
                viewHolder.actionText.setText(context.getResources().getString(
                        R.string.jr_continue));
                break;
            case 5:
                viewHolder.actionButton
                        .setBackgroundResource(R.drawable.jr_btn_pause);
                viewHolder.actionText.setText(context.getResources().getString(
                        R.string.jr_pause));
                break;
            default:
                break;
        }
    }

    public void setApps(ArrayList<PromAppInfo> apps)
    {
        // Keeps the caller's list itself and does not notify; removals made from the dialog edit
        // this same list.
        this.apps = apps;
    }

    /**
     * Cancels every widget's task; widgets stay in the map until a later bind of their row
     * replaces them.
     */
    public void pauseAll()
    {
        // The loop only reads the map, passing each widget to cancelDownload; widgets stay
        // registered, and no row is redrawn here.
        Iterator<Item> it = widgetMap.keySet().iterator();
        while (it.hasNext())
        {
            Item item = it.next();
            PromotionManager.getInstance(context).cancelDownload(
                    widgetMap.get(item));
        }
    }

    class DownloadViewHolder {
        LinearLayout iconContainer;

        TextView name;

        TextView downloadNum;

        TextView size;

        TextView actionText;

        Button actionButton;
    }
}
