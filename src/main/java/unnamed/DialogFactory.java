package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellario.pay.third.activity.base.BaseActivity;

/**
 * Shows the result dialog of a submitted charge: on success its left button checks the charge,
 * on failure it asks for the card's help; the right button closes it.
 */
public final class DialogFactory
{
    public static Dialog createSuccessDialog(BaseActivity activity, String title, String message,
            View.OnClickListener leftListener, View.OnClickListener rightListener)
    {
        return createDialog(activity, "R.drawable.sm_succes", title, message, "查询结果", leftListener,
                "确定", rightListener);
    }

    public static Dialog createFailureDialog(BaseActivity activity, String title, String message,
            View.OnClickListener leftListener, View.OnClickListener rightListener)
    {
        return createDialog(activity, "R.drawable.sm_fail", title, message, "帮助", leftListener,
                "重新输入", rightListener);
    }

    /**
     * Every id and the image are looked up by name through ResourceHelper. ResultDialog's content
     * view must hold all five ids, or findViewById returns null and the cast or setText fails.
     */
    private static Dialog createDialog(BaseActivity activity, String image, String title, String message,
            String leftText, View.OnClickListener leftListener, String rightText, View.OnClickListener rightListener)
    {
        ResultDialog dialog = new ResultDialog(activity);
        View view = dialog.getContentView();
        ((ImageView) view.findViewById(ResourceHelper.getResourceId("R.id.imge_ret_bg")))
                .setImageResource(ResourceHelper.getResourceId(image));
        ((TextView) view.findViewById(ResourceHelper.getResourceId("R.id.sub_ret_tv"))).setText(title);
        ((TextView) view.findViewById(ResourceHelper.getResourceId("R.id.sub_hint_tv"))).setText(message);
        Button left = (Button) view.findViewById(ResourceHelper.getResourceId("R.id.button_left"));
        left.setText(leftText);
        left.setOnClickListener(leftListener);
        Button right = (Button) view.findViewById(ResourceHelper.getResourceId("R.id.button_right"));
        right.setText(rightText);
        right.setOnClickListener(rightListener);
        // Shown before it is returned, so callers get a dialog already on screen and only need to
        // keep it to dismiss it.
        dialog.show();
        return dialog;
    }
}
