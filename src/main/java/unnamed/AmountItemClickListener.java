/*
 * Stores the tapped amount on the presenter as amountSelected, then repaints every visible cell so
 * only the tapped one shows the selected background and text color.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

final class AmountItemClickListener
implements AdapterView.OnItemClickListener
{
  final CardInputPresenter page;

  private AmountItemClickListener(CardInputPresenter page)
  {
    this.page = page;
  }

  /**
   * The byte argument is ignored and only tells this constructor apart from the private one.
   */
  AmountItemClickListener(CardInputPresenter page, byte unused)
  {
    this(page);
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    Integer amount = (Integer)this.page.cardInfoMenu.getAmountMapList().get(position);
    this.page.amountSelected = amount;
    // Only visible cells exist as children, and child i is adapter position
    // getFirstVisiblePosition() + i; with first visible 3, child 2 is position 5.
    for (int i = 0; i < parent.getChildCount(); i++)
    {
      // The tag is the title TextView stored by AmountGridAdapter.getView.
      TextView itemView = (TextView)parent.getChildAt(i).getTag();
      if (position == parent.getFirstVisiblePosition() + i)
      {
        itemView.setBackgroundResource(ResourceHelper.getResourceId("R.drawable.sm_input_amount_selected"));
        itemView.setTextColor(Color.parseColor("#af6300"));
      }
      else
      {
        itemView.setBackgroundResource(ResourceHelper.getResourceId("R.drawable.sm_input_amount_normal"));
        itemView.setTextColor(Color.parseColor("#2895e1"));
      }
    }
  }
}
