/*
 * One app cell in a promotion grid. createView builds the icon view, then chooses a mask and a
 * confirmation label from whether the app is downloading, paused, downloaded or installed. Taps go
 * to PromotionManager.handleAction, which also receives this item. startDownload, pauseDownload,
 * resetView and handleMessage all use the ViewHolder that createView makes, so createView must run
 * first. handleMessage turns download messages into mask and progress changes, keeps the
 * downloading flag in step and reports to an optional ProgressListener. The item is identified by
 * package name plus version.
 */
package sdk.com.Joyreach.promotion.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.imageloader.ImageLoader;

import edu.weltedor.cap.prom.bto.PromAppInfo;

import sdk.com.Joyreach.R;
import sdk.com.Joyreach.download2.DownloadNotifier;
import sdk.com.Joyreach.promotion.manager.PromotionManager;
import sdk.com.Joyreach.promotion.prefs.PromPrefs;
import sdk.com.Joyreach.util.AppUtils;
import sdk.com.Joyreach.util.NumberFormats;
import sdk.com.Joyreach.util.model.Item;

/**
 * 
 * <b>Class description</b> 宫格子项
 * <p>
 * 
 */
public class PromAppGridItem {
    private Context context;
    private PromAppInfo appInfo;
    /**
     * String resource for the confirmation prompt that fits the current state; read through
     * getLabelResId.
     */
    private int labelResId;
    /**
     * Starts from whether PromotionManager already holds a task for this key. startDownload and
     * progress messages set it, and pauseDownload clears it.
     */
    private boolean downloading = false;
    private int position;
    private int source;
    private ViewHolder viewHolder;
    /**
     * 5 whenever downloading is set; otherwise the status from AppUtils.getAppStatus, recomputed
     * in createView and on each tap.
     */
    private int downloadState;
    private ProgressListener progressListener;
    /**
     * Read only in createView, so this and clickable must be set before the view is built.
     */
    private boolean nameVisible = true;
    private boolean clickable = true;

    public PromAppGridItem(Context context, PromAppInfo appInfo, int position, int source) {
        this.context = context;
        this.appInfo = appInfo;
        this.position = position;
        this.source = source;

        // An item rebuilt while its download runs finds the existing task and registers the
        // manager's download handler for its key with DownloadNotifier again.
        downloading = PromotionManager.getInstance(this.context).getDownloadTasks()
                .containsKey(getTaskKey());
        if (downloading) {
            DownloadNotifier.getInstance(this.context).registerHandler(getTaskKey(),
                    PromotionManager.getInstance(this.context).getDownloadHandler());
        }

        gestureDetector = new GestureDetector(new GestureListener());
    }

    public View createView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.jr_prom_home_app_grid_item, null);

        viewHolder = new ViewHolder();
        viewHolder.icon = (ImageView) layout.findViewById(R.id.jr_iv_app_icon);
        viewHolder.maskLayout = (LinearLayout) layout.findViewById(R.id.jr_ll_app_icon_mask_bg);
        viewHolder.maskAction = (ImageView) layout.findViewById(R.id.jr_iv_app_icon_mask_action);
        viewHolder.progressText = (TextView) layout.findViewById(R.id.jr_tv_progress);
        viewHolder.nameText = (TextView) layout.findViewById(R.id.jr_tv_app_name);

        if (!nameVisible) {
            viewHolder.nameText.setVisibility(View.GONE);
        } else {
            viewHolder.nameText.setVisibility(View.VISIBLE);
            viewHolder.nameText.setText(appInfo.getAppName());
        }

        // View only calls an OnTouchListener while the view is enabled, so a non-clickable item
        // ignores taps.
        viewHolder.icon.setEnabled(clickable);

        // 设置手势的监听器
        viewHolder.icon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // onDown returns true, so the detector claims the gesture and the rest of its
                // events reach onSingleTapUp.
                return gestureDetector.onTouchEvent(event);
            }
        });

        PromotionManager.getInstance(context).getImageLoader().bind(viewHolder.icon, appInfo.getUrl(),
                "/sdcard/.com.android.app/prom/appIcons", appInfo.getIconId() + "", new ImageLoader.Callback() {
                    @Override
                    public void onImageError(ImageView imageView, String imageUri, Throwable error) {
                    }

                    // The background is a placeholder until the icon arrives; on error it stays.
                    @Override
                    public void onImageLoaded(ImageView imageView, String imageUri) {
                        // 图标加载成功后，将背景设置为空
                        viewHolder.icon.setBackgroundDrawable(null);
                    }
                });

        // A running task overrides the installed or downloaded check, so an app being downloaded
        // again shows the downloading mask.
        if (downloading) {
            downloadState = 5;
        } else {
            downloadState = AppUtils.getAppStatus(context, appInfo.getPackageName(), appInfo.getVer());
        }

        // 4: 暂停下载, 5: 下载中, 3: 已安装, 2: 已下载
        if (downloadState == 4) {
            viewHolder.maskLayout.setVisibility(View.VISIBLE);
            viewHolder.maskAction.setImageResource(R.drawable.jr_icon_mask_pause);
            // Only states 4, 3 and 2 save the app info here; the downloading and default branches
            // leave it unsaved.
            PromPrefs.getInstance(context).saveAppInfo(appInfo);
            labelResId = R.string.jr_yes_or_not_cancel_download;
        } else if (downloadState == 5) {
            viewHolder.maskLayout.setVisibility(View.VISIBLE);
            viewHolder.maskAction.setImageResource(R.drawable.jr_icon_mask_start);
            labelResId = R.string.jr_yes_or_not_cancel_download;
        } else if (downloadState == 3) {
            viewHolder.maskLayout.setVisibility(View.GONE);
            PromPrefs.getInstance(context).saveAppInfo(appInfo);
            labelResId = R.string.jr_yes_or_not_uninst;
        } else if (downloadState == 2) {
            viewHolder.maskLayout.setVisibility(View.GONE);
            PromPrefs.getInstance(context).saveAppInfo(appInfo);
            labelResId = R.string.jr_yes_or_not_delete_app_file;
        } else {
            viewHolder.maskLayout.setVisibility(View.GONE);
            // Reached for status 1 (not installed) and any other unlisted value.
            labelResId = R.string.jr_yes_or_not_download;
        }

        return layout;
    }

    public boolean startDownload() {
        boolean result = false;
        String msg = PromotionManager.getInstance(context).startDownload(appInfo.getPackageName(),
                appInfo.getVer(), appInfo.getAction(), appInfo.getFileVerifyCode(), position, source);
        // A null message from PromotionManager.startDownload means success and switches the mask
        // to the downloading image; any other message is shown as a toast and leaves the view
        // unchanged.
        if (null == msg) {
            viewHolder.maskLayout.setVisibility(View.VISIBLE);
            viewHolder.maskAction.setImageResource(R.drawable.jr_icon_mask_start);
            downloading = true;
            labelResId = R.string.jr_yes_or_not_cancel_download;
            result = true;
        } else {
            Toast.makeText(context, msg, 1500).show();
        }

        return result;
    }

    /**
     * Cancels the manager's task for package and version but leaves the mask visible with the
     * pause image. The label stays the cancel prompt.
     */
    public void pauseDownload() {
        downloading = false;
        viewHolder.maskAction.setImageResource(R.drawable.jr_icon_mask_pause);
        PromotionManager.getInstance(context).cancelDownload(new Item(appInfo.getPackageName(), appInfo.getVer()));
        labelResId = R.string.jr_yes_or_not_cancel_download;
    }

    /**
     * Same as pauseDownload, then hides the mask entirely.
     */
    public void resetView() {
        pauseDownload();
        viewHolder.maskLayout.setVisibility(View.GONE);
    }

    /**
     * A new Item is built on every call, so finding it in the task map depends on Item's equality.
     */
    public Item getTaskKey() {
        return new Item(appInfo.getPackageName(), appInfo.getVer());
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
        // 更新进度
        case 1:
            // Re-shows the mask on each update, so an item whose flag was false is marked as
            // downloading by its first progress message.
            viewHolder.maskLayout.setVisibility(View.VISIBLE);
            viewHolder.maskAction.setImageResource(R.drawable.jr_icon_mask_start);
            downloading = true;

            Bundle data = (Bundle) msg.obj;
            // The progress float is formatted with NumberFormats.PERCENT and a "%" is appended;
            // the listener receives the same raw float.
            viewHolder.progressText.setText(new StringBuilder(NumberFormats.PERCENT.format(data
                    .getFloat("download_handler_bundle_progress"))).append("%").toString());

            // 如果有进度监听器，则传递百分比信息
            if (progressListener != null) {
                progressListener.onProgress(data
                        .getFloat("download_handler_bundle_progress"));
            }

            break;

        // 下载失败
        case 2:
            // pauseDownload runs first so the error image replaces the pause image it sets.
            pauseDownload();
            viewHolder.maskAction.setImageResource(R.drawable.jr_icon_mask_error);
            Toast.makeText(
                    context,
                    new StringBuilder(String.valueOf(appInfo.getAppName())).append(
                            context.getString(R.string.jr_label_download_fail)).toString(),
                    1500).show();
            break;

        // 下载成功
        case 3:
            viewHolder.maskLayout.setVisibility(View.GONE);
            // The label must be set after pauseDownload, which would otherwise leave the cancel
            // prompt.
            pauseDownload();
            labelResId = R.string.jr_yes_or_not_delete_app_file;
            break;

        // 暂停
        case 4:
            pauseDownload();
            break;

        // 安装成功
        case 5:
            resetView();
            break;
        }

        // 如果有监听器则监听状态
        if (progressListener != null) {
            // Runs for every message, including codes not handled above, after the view has
            // changed.
            progressListener.onStateChanged(msg.what);
        }
    }

    class ViewHolder {
        ImageView icon;
        LinearLayout maskLayout;
        ImageView maskAction;
        TextView progressText;
        // 软件名称文本
        TextView nameText;
    }

    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning false here would make GestureDetector drop the gesture, and onSingleTapUp
            // would never fire.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Status is read again on each tap because installs or downloads may have finished
            // since createView.
            if (downloading) {
                downloadState = 5;
            } else {
                downloadState = AppUtils.getAppStatus(context, appInfo.getPackageName(), appInfo.getVer());
            }
            // 1: 未安装
            if (downloadState == 1) {
                PromPrefs.getInstance(context).saveAppInfo(appInfo);
            }
            // The manager decides what the tap does from the state, and receives this item so it
            // can act on the cell.
            PromotionManager.getInstance(context).handleAction(downloadState,
                    PromAppGridItem.this, appInfo, position, source);
            return true;
        }
    }

    public interface ProgressListener {
        void onProgress(float progress);

        void onStateChanged(int state);
    }

    /**
     * Declared after its first use but assigned in the constructor, before any touch can reach it.
     */
    private GestureDetector gestureDetector;

    public void setNameVisible(boolean nameVisible) {
        this.nameVisible = nameVisible;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public int getLabelResId() {
        return labelResId;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }
}
