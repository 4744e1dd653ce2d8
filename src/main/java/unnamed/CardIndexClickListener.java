package unnamed;

import android.view.View;

import com.mellario.payment.android.model.third.Grid;

final class CardIndexClickListener implements View.OnClickListener {
    final BankCardInputActivity owner;

    private CardIndexClickListener(BankCardInputActivity owner) {
		this.owner = owner;
    }

    CardIndexClickListener(BankCardInputActivity owner, byte b) {
        this(owner);
    }

    /**
     * Sends a grid request of type 13 carrying the current card's index.
     */
    public final void onClick(View v) {
        Grid grid = new Grid();
        grid.setGridType(13);
        grid.setData(owner.cardInfoMenu.getCardInfo().getCardIndex());
        BankCardInputActivity.sendGridRequest(owner, grid);
    }
}
