/*
 * Receives card responses for MainMenuPage and passes one on only when its grid data and type tags
 * match the page's selected grid. Replies for a grid that is no longer selected are therefore
 * ignored. Missing tags read as 0, and with no selected grid nothing is handled.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mellario.payment.android.model.common.ResponseInfo;

final class GridResponseReceiver extends BroadcastReceiver {
    final MainMenuPage owner;

    private GridResponseReceiver(MainMenuPage page) {
        super();
        owner = page;
    }

    GridResponseReceiver(MainMenuPage page, byte byte0) {
        this(page);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        int gridData = intent.getIntExtra("grid_data_tag", 0);
        int gridType = intent.getIntExtra("grid_type_tag", 0);
        // The tags are the ones NetRequestService puts on request type 1001 responses.
        if (owner.selectedGrid != null && gridData == owner.selectedGrid.getData() && gridType == owner.selectedGrid.getGridType()) {
            ResponseInfo response = (ResponseInfo) intent.getSerializableExtra("response_info_type");
            MainMenuPage.handleResponse(owner, response);
        }
    }
}
