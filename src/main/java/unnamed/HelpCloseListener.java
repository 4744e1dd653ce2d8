package unnamed;

import android.view.View;

import com.mellario.pay.third.activity.impl.HelpActivity;

/**
 * Click handler that closes the help screen by finishing its activity.
 */
public final class HelpCloseListener implements View.OnClickListener {
    final HelpActivity owner;

    public HelpCloseListener(HelpActivity activity) {
        this.owner = activity;
    }

    public final void onClick(View view) {
        owner.finish();
    }
}
