package unnamed;

import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellario.payment.android.model.third.Grid;

/**
 * Main menu grid adapter. The count is fixed at construction and must not exceed owner.cardGrids,
 * which getView indexes by position.
 */
final class GridAdapter extends BaseAdapter {
    final MainMenuPage owner;
    private int count = 0;

    public GridAdapter(MainMenuPage page, int count) {
        this.owner = page;
        this.count = count;
    }

    public final int getCount() {
        return this.count;
    }

    public final Object getItem(int position) {
        return Integer.valueOf(position);
    }

    public final long getItemId(int position) {
        return (long) position;
    }

    public final View getView(int position, View view, ViewGroup parent) {
        Grid grid = (Grid) owner.cardGrids.get(position);
        Bitmap bitmap = MainMenuPage.getGridBitmap(this.owner, position);
        GridViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(this.owner.activity).inflate(ResourceHelper.getResourceId("R.layout.main_sm_gridview_item"), null);
            // The holder caches both views, so recycled cells skip findViewById.
            holder = new GridViewHolder(this.owner, (byte) 0);
            holder.label = (TextView) view.findViewById(ResourceHelper.getResourceId("R.id.title"));
            holder.icon = (ImageView) view.findViewById(ResourceHelper.getResourceId("R.id.image"));
            view.setTag(holder);
        } else {
            holder = (GridViewHolder) view.getTag();
        }
        if (bitmap != null) {
            // Titles are rendered as HTML. A null title leaves the label unchanged.
            if (grid.getTitle() != null) {
                holder.label.setText(Html.fromHtml(grid.getTitle()));
            }
            holder.icon.setImageBitmap(bitmap);
            Animation custAnim = AnimationUtils.loadAnimation(this.owner.activity, ResourceHelper.getResourceId("R.anim.sm_image_scale"));
            // The scale animation plays only on the selected cell. selectedIndex drops to -1 only
            // when that cell is the last position.
            if (this.owner.selectedIndex == position) {
                holder.icon.startAnimation(custAnim);
                if (position == this.count - 1) {
                    this.owner.selectedIndex = -1;
                }
            }
        } else {
            if (grid.getTitle() != null) {
                holder.label.setText(Html.fromHtml(grid.getTitle()));
            }
            // Without a bitmap, the cell shows the sm_wait drawable instead.
            holder.icon.setImageResource(ResourceHelper.getResourceId("R.drawable.sm_wait"));
        }
        return view;
    }

    public final void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
