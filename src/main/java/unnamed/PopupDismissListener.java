package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * Closes the tracked popup on a click, or on the first touch down when set as an interceptor.
 */
final class PopupDismissListener implements View.OnClickListener, View.OnTouchListener
{
    final DialogHelper helper;

    private PopupDismissListener(DialogHelper helper)
    {
        this.helper = helper;
    }

    PopupDismissListener(DialogHelper helper, byte unused)
    {
        this(helper);
    }

    @Override
    public final void onClick(View v)
    {
        // Throws if no popup is tracked, so it must only be attached to a shown popup.
        helper.popupWindow.dismiss();
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            helper.popupWindow.dismiss();
        }
        // Returning false lets the touch pass on to the popup's own views.
        return false;
    }
}
