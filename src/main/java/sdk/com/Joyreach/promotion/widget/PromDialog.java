/*
 * Two-button dialog with a title and a message, using the jr_dialog style and a fixed layout. Its
 * views are looked up in onCreate, which first runs when the dialog is shown or created, so the
 * setters need that to have happened; before it the view fields are null.
 */
package sdk.com.Joyreach.promotion.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import sdk.com.Joyreach.R;

public class PromDialog extends Dialog {
    private TextView titleView;
    private TextView messageView;
    private Button leftButton;
    private Button rightButton;

    public PromDialog(Context context) {
        super(context, R.style.jr_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jr_prom_sys_opti_common_dialog_layout);
        
        // Has to follow setContentView, since findViewById searches the content view just set.
        bindViews();
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.jr_tv_title);
        messageView = (TextView) findViewById(R.id.jr_tv_msg);
        leftButton = (Button) findViewById(R.id.jr_btn_left);
        rightButton = (Button) findViewById(R.id.jr_btn_right);
    }

    /**
     * Overloads Dialog.setTitle for String arguments only; a CharSequence that is not a String
     * still goes to the base method and bypasses titleView.
     */
    public void setTitle(String text) {
        titleView.setText(text);
    }

    public void setMessage(String text) {
        messageView.setText(text);
    }

    public void setLeftText(String text) {
        leftButton.setText(text);
    }

    public void setRightText(String text) {
        rightButton.setText(text);
    }

    /**
     * Replaces any earlier listener; the dialog is not dismissed unless the listener does it.
     */
    public void setLeftClickListener(View.OnClickListener clickListener) {
        leftButton.setOnClickListener(clickListener);
    }

    public void setRightClickListener(View.OnClickListener clickListener) {
        rightButton.setOnClickListener(clickListener);
    }
}
