package unnamed;

import android.view.View;

import com.mellario.payment.android.model.third.Grid;

final class GridRetryClickListener implements View.OnClickListener {
    final MainMenuPage owner;

    private GridRetryClickListener(MainMenuPage owner) {
        this.owner = owner;
    }

    GridRetryClickListener(MainMenuPage owner, byte b) {
        this(owner);
    }

    public final void onClick(View v) {
        Grid grid = (Grid) owner.topGrids.get(1);
        MainMenuPage.handleGridClick(owner, grid);
    }
}
