/*
 * Manages one activity's waiting dialog, confirm dialogs, a warning popup and an exit receiver.
 * Each show method replaces the stored dialog or popup, and dismissDialogs closes whatever is
 * stored. Dismissing the dialog from showConfirmDialog broadcasts "exit_action", and the receiver
 * from registerExitReceiver answers by finishing the activity, so the two are used together and
 * the receiver is later released with unregisterExitReceiver. registerExitReceiver also creates
 * the touch interceptor that showWarningPopup attaches.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

public final class DialogHelper
{
    private static Tag logger = Tag.of("[BaseFunsImpl]");

    private ExitReceiver exitReceiver;

    /**
     * Set by showWarningPopup and dismissed directly by PopupDismissListener.
     */
    PopupWindow popupWindow;

    private Dialog dialog;
    /**
     * Created in registerExitReceiver and null until then, so a popup shown earlier gets no touch
     * interceptor.
     */
    private PopupDismissListener popupDismissListener;
    
    Activity activity;

    public DialogHelper(Activity activity)
    {
        this.activity = activity;
    }

    public final void dismissDialogs()
    {
        // Nothing is dismissed while the activity is finishing, and a reference is cleared only
        // when its window was showing, so a hidden dialog or popup stays stored.
        if (!(activity.isFinishing()) && (popupWindow != null) && popupWindow.isShowing())
        {
            popupWindow.dismiss();
            popupWindow = null;
        }
        if (!(activity.isFinishing()) && (dialog != null) && dialog.isShowing())
        {
            dialog.dismiss();
            dialog = null;
        }
    }

    public final void showDialog(String messageText, boolean cancelable, DialogInterface.OnCancelListener cancelListener,
            DialogInterface.OnDismissListener dismissListener)
    {
        // This overwrites the stored dialog reference, so dismissDialogs only reaches the latest
        // dialog.
        dialog = DialogUtil.showWaitingDialog(activity, messageText);
        dialog.setCancelable(cancelable);
        if (cancelListener != null)
        {
            dialog.setOnCancelListener(cancelListener);
        }
        if (dismissListener != null)
        {
            dialog.setOnDismissListener(dismissListener);
        }
    }

    public final void showConfirmDialog(String title, String content)
    {
        dialog = DialogUtil.showDialog(activity, title, content, ResourceHelper
                .getResourceString("R.string.STRING_HINT_CONFIRM"),
                new NoOpClickListener(this));
        // Dismissal sends the exit broadcast, and the receiver from registerExitReceiver turns it
        // into finishing the activity.
        dialog.setOnDismissListener(new ExitBroadcastOnDismissListener(this));
    }

    public final void showConfirmDialogWithListener(String title, String content, DialogInterface.OnDismissListener dismissListener)
    {
        dialog = DialogUtil.showDialog(activity, title, content, ResourceHelper
                .getResourceString("R.string.STRING_HINT_CONFIRM"),
                new NoOpOkClickListener(this));

        // The caller's listener takes the place of the exit broadcast, so dismissing this dialog
        // does not by itself finish the activity.
        dialog.setOnDismissListener(dismissListener);
    }

    public final void showWarningPopup(View parentView, int imageResId, String hint, String msg)
    {
        PopupWindow popup;
        final LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ViewGroup menuLayout = (ViewGroup) inflater.inflate(ResourceHelper
                .getResourceId("R.layout.main_sm_warning_popup"), null, true);
        final ImageView image = (ImageView) menuLayout.findViewById(ResourceHelper
                .getResourceId("R.id.image_hint"));
        image.setImageResource(imageResId);
        final TextView hintText = (TextView) menuLayout.findViewById(ResourceHelper
                .getResourceId("R.id.text_hint_title"));
        // Without a hint, the inflated title view keeps its layout text. A given hint is parsed as
        // HTML, so any markup in it is rendered.
        if (hint != null)
        {
            hintText.setText(Html.fromHtml(hint));
        }
        ((TextView) menuLayout.findViewById(ResourceHelper
                .getResourceId("R.id.text_hint")))
                .setText(msg);
        // Width is 228 dp converted to pixels, height wraps the content, and true makes the popup
        // focusable.
        popup = new PopupWindow(menuLayout,
                FormObjectConverter.dpToPx(activity, 228.0F), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setAnimationStyle(ResourceHelper
                .getResourceId("R.style.PopupAnimation"));
        popup.showAtLocation(parentView, Gravity.CENTER, 0, 0);
        // The interceptor dismisses the popup on the first ACTION_DOWN and returns false, so the
        // touch is still delivered.
        popup.setTouchInterceptor(popupDismissListener);
        popup.update();
        // Stored last because PopupDismissListener dismisses whatever popup this field holds.
        popupWindow = popup;
    }

    public final void registerExitReceiver()
    {
        popupDismissListener = new PopupDismissListener(this, (byte) 0);
        final IntentFilter exitFilter = new IntentFilter("exit_action");
        exitReceiver = new ExitReceiver(this, (byte) 0);
        // On API 33 and later the receiver is registered as not exported, so other apps cannot
        // send to it; the exit broadcast comes from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            activity.registerReceiver(exitReceiver, exitFilter, Context.RECEIVER_NOT_EXPORTED);
        }
        else
        {
            activity.registerReceiver(exitReceiver, exitFilter);
        }
    }

    public final void unregisterExitReceiver()
    {
        // The null check makes a repeated call, or a call before registering, do nothing.
        if (exitReceiver != null)
        {
            activity.unregisterReceiver(exitReceiver);
            exitReceiver = null;
        }
    }
}
