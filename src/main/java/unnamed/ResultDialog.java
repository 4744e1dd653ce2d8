package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

/**
 * The dialog that shows the result of a submitted charge; its content view also anchors the
 * popups shown over it.
 */
public final class ResultDialog extends Dialog
{
    private View contentView;

    public ResultDialog(Context context)
    {
        super(context);
        // Must come before setContentView, because requesting a window feature after content is
        // added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with no parent, so the root's layout params in the layout file are not applied.
        contentView = LayoutInflater.from(context).inflate(ResourceHelper
                .getResourceId("R.layout.main_sm_submit_result_dialog"), null);
        setContentView(contentView);
    }

    public final View getContentView()
    {
        return contentView;
    }
}
