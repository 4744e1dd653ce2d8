package unnamed;

import android.content.Intent;
import android.view.View;

import com.mellario.pay.third.activity.impl.QueryChargeResultActivity;

final class QueryResultClickListener implements View.OnClickListener {
    final MainMenuPage owner;

    private QueryResultClickListener(MainMenuPage page) {
		owner = page;
    }

    QueryResultClickListener(MainMenuPage page, byte b) {
        this(page);
    }

    /**
     * Opens the charge result query screen. Unlike the grid type 0 path, the page is not marked
     * destroyed.
     */
    public final void onClick(View v) {
        owner.activity.startActivity(new Intent(owner.activity, QueryChargeResultActivity.class));
    }
}
