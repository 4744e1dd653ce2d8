/*
 * On click, builds a grid of type 13 whose data is the current card index, and hands it to
 * CardInputPresenter.requestMainInfo.
 */
package unnamed;

import android.view.View;

import com.mellario.payment.android.model.third.Grid;

final class CardGridClickListener
implements View.OnClickListener
{
  final CardInputPresenter page;

  private CardGridClickListener(CardInputPresenter page)
  {
    this.page = page;
  }

  CardGridClickListener(CardInputPresenter page, byte unused)
  {
    this(page);
  }

  @Override
  public final void onClick(View view)
  {
    Grid grid = new Grid();
    grid.setGridType(13);
    grid.setData(this.page.cardInfoMenu.getCardInfo().getCardIndex());
    CardInputPresenter.requestMainInfo(this.page, grid);
  }
}
