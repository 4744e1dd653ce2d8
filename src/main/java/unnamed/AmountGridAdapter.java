/*
 * Shows the charge amounts as a grid of tappable cells. getCount reports the count fixed at
 * construction. getView reads the amount at each position from the presenter's cardInfoMenu amount
 * list and shows it with a 元 suffix on the normal background. Each reused cell keeps its title
 * TextView in the view tag, which AmountItemClickListener also reads when it recolors cells.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

final class AmountGridAdapter extends BaseAdapter
{
  /**
   * Set only by the constructor, but getView indexes the presenter's amount list by position, so
   * this must not exceed that list's size.
   */
  private int itemCount = 0;
  final CardInputPresenter page;

  public AmountGridAdapter(CardInputPresenter page, int itemCount)
  {
    this.page = page;
    this.itemCount = itemCount;
  }

  @Override
  public final int getCount()
  {
    return this.itemCount;
  }

  @Override
  public final Object getItem(int position)
  {
    return Integer.valueOf(position);
  }

  @Override
  public final long getItemId(int position)
  {
    return position;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    TextView titleView;
    if (convertView == null)
    {
      convertView = LayoutInflater.from(this.page.activity).inflate(ResourceHelper.getResourceId("R.layout.sm_input_gridview_item"), null);
      titleView = (TextView)convertView.findViewById(ResourceHelper.getResourceId("R.id.title"));
      // Caching the TextView in the tag lets recycled views skip findViewById on later binds.
      convertView.setTag(titleView);
    }
    else
    {
      titleView = (TextView)convertView.getTag();
    }
    titleView.setText(((Integer)this.page.cardInfoMenu.getAmountMapList().get(position)).toString() + "元");
    // Each bind resets the normal background, so a recycled cell does not carry over a selected
    // highlight.
    titleView.setBackgroundResource(ResourceHelper.getResourceId("R.drawable.sm_input_amount_normal"));
    return convertView;
  }

  @Override
  public final void notifyDataSetChanged()
  {
    super.notifyDataSetChanged();
  }
}
