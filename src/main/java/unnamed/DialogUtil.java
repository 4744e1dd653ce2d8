package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * Builds and shows the plain dialogs DialogHelper tracks: the waiting dialog and the one-button
 * message dialog.
 */
public final class DialogUtil
{
    public static Dialog showWaitingDialog(Activity activity, String hint)
    {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with a null parent, so the root's layout parameters from the layout file are
        // not applied.
        View view = LayoutInflater.from(activity).inflate(ResourceHelper
                .getResourceId("R.layout.main_sm_waiting_dialog"), null);
        ((TextView) view.findViewById(ResourceHelper.getResourceId("R.id.waitdialoghint"))).setText(hint);
        dialog.setContentView(view);
        dialog.show();
        return dialog;
    }

    public static Dialog showDialog(Activity activity, String title, String message, String buttonText,
            DialogInterface.OnClickListener listener)
    {
        // show() builds and displays in one step. A null listener still leaves a button that
        // closes the dialog.
        return new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(buttonText, listener).show();
    }
}
