package sdk.com.Joyreach.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import sdk.com.Joyreach.R;

/**
 * 批量安装的进度对话框：标题、图标、提示、进度条与计数（如 "2/5"）
 */
public class InstallProgressDialog extends Dialog {

    private ImageView iconView;
    private TextView titleView;
    private TextView messageView;
    private TextView countView;
    private ProgressBar progressBar;

    /**
     * Views are looked up once. The layout must contain all five ids, or the setters fail with a
     * NullPointerException.
     */
    public InstallProgressDialog(Context context) {
        super(context, R.style.jr_dialog);
        setContentView(R.layout.jr_common_progress_dialog_layout);
        iconView = (ImageView) findViewById(R.id.jr_iv_dialog_icon);
        titleView = (TextView) findViewById(R.id.jr_tv_title);
        messageView = (TextView) findViewById(R.id.jr_tv_msg);
        countView = (TextView) findViewById(R.id.jr_tv_progress);
        progressBar = (ProgressBar) findViewById(R.id.jr_pb_progress);
    }

    /**
     * Writes into the layout's own title view instead of the window title.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    /**
     * The text is shown exactly as given, for example "2/5". It is not derived from the progress
     * value.
     */
    public void setCountText(String text) {
        countView.setText(text);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }
}
