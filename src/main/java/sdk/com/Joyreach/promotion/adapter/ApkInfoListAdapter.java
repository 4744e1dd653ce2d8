/*
 * Shows rows of apps from a list of ApkInfo and tracks which row positions are selected; each row
 * has an icon, name, version, size and a check box. getView reuses rows through a holder kept in
 * the view tag, sets the check box from the selection list, and wires a fresh click handler for
 * the row's current position. A check box click toggles that position and redraws through
 * notifyDataSetChanged, then tells the optional OnSelectionChangedListener. Icon and name come
 * from PackageManager when the package record has an ApplicationInfo. Otherwise the icon is loaded
 * from the item's URL via ImageLoader and the item supplies its stored name.
 */
package sdk.com.Joyreach.promotion.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import sdk.com.Joyreach.R;
import sdk.com.Joyreach.promotion.manager.PromotionManager;
import sdk.com.Joyreach.promotion.model.ApkInfo;

public class ApkInfoListAdapter extends BaseAdapter
{

    private Context context;

    /**
     * Optional; while null, clicks change the selection without any callback.
     */
    private OnSelectionChangedListener listener;

    public interface OnSelectionChangedListener
    {
        void onSelectionChanged();
    }

    private ArrayList<ApkInfo> apps = new ArrayList<ApkInfo>();

    /**
     * Row indices, so a selection stays with the index when setApps swaps the list.
     */
    private List<Integer> selectedPositions;

    /** 图片加载管理器 */
    private ImageLoader imageLoader;

    private LayoutInflater inflater;

    private PackageManager packageManager;

    public ApkInfoListAdapter(Context context)
    {
        this.context = context;

        inflater = (LayoutInflater) this.context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        packageManager = this.context.getPackageManager();

        selectedPositions = new ArrayList<Integer>();

        imageLoader = PromotionManager.getInstance(context).getImageLoader();
    }

    @Override
    public int getCount()
    {
        return apps.size();
    }

    @Override
    public Object getItem(int position)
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
        ListViewHolder viewHolder;
        // With no view to reuse, the row is inflated and its child views are cached in the tag, so
        // later binds skip findViewById.
        if (convertView == null)
        {
            viewHolder = new ListViewHolder();
            convertView = inflater
                    .inflate(R.layout.jr_prom_sys_opti_apk_info_list_item, null);
            viewHolder.icon = (ImageView) convertView
                    .findViewById(R.id.jr_iv_app_icon);
            viewHolder.name = (TextView) convertView
                    .findViewById(R.id.jr_tv_app_name);
            viewHolder.size = (TextView) convertView
                    .findViewById(R.id.jr_tv_app_size);
            viewHolder.version = (TextView) convertView
                    .findViewById(R.id.jr_tv_app_version);
            viewHolder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.jr_cb_select);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ListViewHolder) convertView.getTag();
        }

        // Set on every bind, because a reused row still shows the check state of the row it last
        // held.
        if (selectedPositions.contains(position))
        {
            viewHolder.checkBox.setChecked(true);
        }
        else
        {
            viewHolder.checkBox.setChecked(false);
        }

        // The PackageInfo must be non-null; its applicationInfo and versionName are read without
        // checks.
        PackageInfo packageInfo = apps.get(position).getPackageInfo();
        ApplicationInfo info = packageInfo.applicationInfo;

        // 绑定复选框的点击事件
        bindCheckBox(viewHolder, position);

        if (info != null)
        {
            viewHolder.icon.setImageDrawable(packageManager
                    .getApplicationIcon(info));
            viewHolder.name.setText(packageManager.getApplicationLabel(info));
        }
        else
        {
            final ListViewHolder holder = viewHolder;
            imageLoader.bind(viewHolder.icon, apps.get(position).getIconUrl(),
                    new ImageLoader.Callback() {

                        @Override
                        public void onImageError(ImageView view, String url, Throwable e)
                        {

                        }

                        @Override
                        public void onImageLoaded(ImageView view, String url)
                        {
                            holder.icon.setBackgroundDrawable(null);
                        }
                    });
            viewHolder.name.setText(apps.get(position).getAppName());
        }

        viewHolder.version.setText(packageInfo.versionName);
        // formatFileSize turns the byte count into a short readable string with a unit such as KB
        // or MB.
        viewHolder.size.setText(Formatter.formatFileSize(context, apps
                .get(position).getFileSize()));

        return convertView;

    }

    /**
     * Each bind replaces the old listener, so a recycled check box toggles the position it now
     * shows, not the one it was built for.
     */
    private void bindCheckBox(ListViewHolder viewHolder, final int position)
    {
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                // The click has already flipped the box; toggleSelection updates the list, and
                // notifyDataSetChanged rebinds rows so every box matches it.
                toggleSelection(position);
                if (listener != null)
                {
                    // The listener runs after the toggle, so it sees the selection this click
                    // made.
                    listener.onSelectionChanged();
                }
            }
        });
    }

    /**
     * 切换item选中状态
     */
    public void toggleSelection(int position)
    {
        if (selectedPositions.contains(position))
        {
            // The cast calls remove(Object), which drops the value; remove(int) would drop by
            // index, so toggling 9 in selection [9] would throw instead of clearing it.
            selectedPositions.remove((Integer) position);
        }
        else
        {
            selectedPositions.add(position);
        }
        notifyDataSetChanged();
    }

    /**
     * 全选
     */
    public void selectAll()
    {
        // Skips indices already present, so none repeat: selection [1] with three apps gives [1,
        // 0, 2].
        for (int i = 0; i < getCount(); i++)
        {
            if (!selectedPositions.contains(i))
            {
                selectedPositions.add(i);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 清空所有选中的内容
     */
    public void clearSelection()
    {
        selectedPositions.clear();
        notifyDataSetChanged();
    }

    public void setApps(ArrayList<ApkInfo> apps)
    {
        // Stores the caller's list, not a copy, and does not notify; a redraw waits for
        // notifyDataSetChanged.
        this.apps = apps;
    }

    /**
     * 获得被选中的列表项索引
     */
    public List<Integer> getSelectedPositions()
    {
        // Returns the live list, so edits by callers change the selection but trigger no redraw.
        return selectedPositions;
    }

    public void setListener(OnSelectionChangedListener listener)
    {
        this.listener = listener;
    }

    class ListViewHolder {

        ImageView icon;

        CheckBox checkBox;

        TextView name;

        TextView size;

        TextView version;
    }

}
