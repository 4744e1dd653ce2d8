package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mellario.pay.third.activity.impl.QueryChargeResultActivity;
import com.mellario.payment.android.model.third.Grid;

final class GridItemClickListener implements AdapterView.OnItemClickListener {
    final MainMenuPage owner;

    private GridItemClickListener(MainMenuPage owner) {
        this.owner = owner;
    }

    GridItemClickListener(MainMenuPage owner, byte b) {
        this(owner);
    }

    /**
     * A disabled grid only shows a warning popup. Type 0 marks the page destroyed, then opens the
     * charge result query. Other types go to handleGridClick.
     */
    public final void onItemClick(AdapterView<?> parent, View v, int index, long id) {
        Grid grid = (Grid) owner.cardGrids.get(index);
        if (!grid.isEnable()) {
            owner.activity.showPopup(owner.mainMenuView, ResourceHelper.getResourceId("R.drawable.sm_warning"), ResourceHelper.getResourceString("R.string.ERROR_DIALOG_TITLE"), ResourceHelper.getResourceString("R.string.GRID_UNABLE_HINT"));
        } else if (grid.getGridType() == 0) {
            owner.destroyed = true;
            Intent intent = new Intent(owner.activity, QueryChargeResultActivity.class);
            owner.activity.startActivity(intent);
        } else {
            MainMenuPage.handleGridClick(owner, grid);
        }
    }
}
