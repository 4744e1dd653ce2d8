/*
 * Feeds a grid of app cells from a list of ApkInfo and keeps a list of selected positions that
 * decides which cells show a check mark. getView reuses cells through a holder kept in the view
 * tag, then sets the mark by looking up the position. When the package record has an
 * ApplicationInfo, the icon and label come from PackageManager. Otherwise the icon is fetched from
 * the item's URL by ImageLoader, and the name comes from the item. Each selection method ends with
 * notifyDataSetChanged so visible cells redraw.
 */
package sdk.com.Joyreach.promotion.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import sdk.com.Joyreach.R;
import sdk.com.Joyreach.promotion.manager.PromotionManager;
import sdk.com.Joyreach.promotion.model.ApkInfo;

public class ApkInfoGridAdapter extends BaseAdapter
{
    private Context context;

    private ArrayList<ApkInfo> apps = new ArrayList<ApkInfo>();

    /**
     * Holds row indices, not apps, so a selection stays with the index; setApps leaves it
     * untouched.
     */
    private List<Integer> selectedPositions = new ArrayList<Integer>();

    /** 图片加载管理器 */
    private ImageLoader imageLoader;

    private PackageManager packageManager;

    private LayoutInflater inflater;

    public ApkInfoGridAdapter(Context context)
    {
        this.context = context;

        inflater = (LayoutInflater) this.context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        packageManager = this.context.getPackageManager();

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
    public View getView(int position, View convertView, ViewGroup parent)
    {
        GridViewHolder viewHolder;
        // With no cell to reuse, the layout is inflated and its child views are looked up once and
        // cached in the tag; a reused cell reads them back from the tag.
        if (convertView == null)
        {
            viewHolder = new GridViewHolder();
            convertView = inflater
                    .inflate(R.layout.jr_prom_sys_opti_apk_info_grid_item, null);
            viewHolder.icon = (ImageView) convertView
                    .findViewById(R.id.jr_iv_app_icon);
            viewHolder.checked = (ImageView) convertView
                    .findViewById(R.id.jr_iv_checked);
            viewHolder.name = (TextView) convertView
                    .findViewById(R.id.jr_tv_app_name);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (GridViewHolder) convertView.getTag();
        }

        if (selectedPositions.contains(position))
        {
            viewHolder.checked.setVisibility(View.VISIBLE);
        }
        else
        {
            // INVISIBLE rather than GONE keeps the mark's space in the layout whether or not the
            // cell is selected.
            viewHolder.checked.setVisibility(View.INVISIBLE);
        }

        // Each ApkInfo must carry a non-null PackageInfo, since its applicationInfo is read
        // without a check.
        ApplicationInfo info = apps.get(position).getPackageInfo().applicationInfo;
        if (info != null)
        {
            viewHolder.icon.setBackgroundDrawable(null);
            viewHolder.icon.setImageDrawable(packageManager
                    .getApplicationIcon(info));
            viewHolder.name.setText(packageManager.getApplicationLabel(info));
        }
        else
        {
            final GridViewHolder holder = viewHolder;
            imageLoader.bind(viewHolder.icon, apps.get(position).getIconUrl(),
                    new ImageLoader.Callback() {

                        @Override
                        public void onImageError(ImageView view, String url, Throwable e)
                        {

                        }

                        @Override
                        public void onImageLoaded(ImageView view, String url)
                        {
                            // The background is cleared only once the image arrives; on a load
                            // error the callback does nothing and the background stays.
                            holder.icon.setBackgroundDrawable(null);
                        }
                    });
            viewHolder.name.setText(apps.get(position).getAppName());
        }

        return convertView;
    }

    private void bindViewHolder(GridViewHolder viewHolder, int position)
    {
    }

    public void setApps(ArrayList<ApkInfo> apps)
    {
        // Keeps the caller's list itself and does not notify, so the grid shows it only after a
        // later notifyDataSetChanged.
        this.apps = apps;
    }

    /**
     * 切换item选中状态
     */
    public void toggleSelection(int position)
    {
        if (selectedPositions.contains(position))
        {
            // The Integer cast picks remove(Object), which deletes the value; remove(int) would
            // treat it as an index, so with selection [7] toggling 7 would fail instead of
            // emptying the list.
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
        // Adds only missing indices, so none repeat: selection [2] with four items becomes [2, 0,
        // 1, 3].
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
     * 获得被选中的列表项索引
     */
    public List<Integer> getSelectedPositions()
    {
        // Returns the live list, so a caller that edits it changes the selection without a redraw.
        return selectedPositions;
    }

    /**
     * 清空所有选中的内容
     */
    public void clearSelection()
    {
        selectedPositions.clear();
        notifyDataSetChanged();
    }

    class GridViewHolder {
        ImageView icon;

        ImageView checked;

        TextView name;
    }

}
