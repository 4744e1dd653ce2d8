package unnamed;

import android.view.View;

import com.mellario.payment.android.model.third.Grid;

final class HelpClickListener implements View.OnClickListener {
    final MainMenuPage owner;

    private HelpClickListener(MainMenuPage owner) {
        this.owner = owner;
    }

    HelpClickListener(MainMenuPage owner, byte b) {
        this(owner);
    }

    public final void onClick(View v) {
        // Always opens the second top grid. topGrids must hold at least two entries or get(1)
        // throws.
        Grid grid = (Grid) owner.topGrids.get(1);
        MainMenuPage.handleGridClick(owner, grid);
    }
}
