/*
 * Updates the pay activity's text and two buttons from what-100 messages whose obj is a
 * three-element String array: slot 0 is the text, and slots 1 and 2 are the confirm and cancel
 * labels. Messages run on the thread whose Looper was current when this handler was built. Any
 * other what value is only logged.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.mellario.pay.sdk.SkyPayActivity;
import com.mellario.pay.sdk.SkyPayLogger;

public final class SkyPayUiHandler extends Handler {
	final SkyPayActivity activity;

	private SkyPayUiHandler(SkyPayActivity activity) {
		this.activity = activity;
	}

	public SkyPayUiHandler(SkyPayActivity activity, byte unused) {
		this(activity);
	}

	@Override
	public final void handleMessage(Message msg) {
		SkyPayLogger.info("[SkyPayActivity]UpdateUIHandler handleMessage");

		super.handleMessage(msg);

		// Nothing is updated unless the text view and both buttons exist.
		if (SkyPayActivity.getTextView(activity) == null || SkyPayActivity.getConfirmButton(activity) == null || SkyPayActivity.getCancelButton(activity) == null) {
			SkyPayLogger.error("[SkyPayActivity]mTextView, mConfirmBtn or mCancelBtn is null!");
			return;
		}

		if (msg.what == 100) {
			String[] hints = (String[]) msg.obj;

			// An array of any other length changes nothing.
			if (hints.length != 3) {
				SkyPayLogger.error("hints");
			} else {
				SkyPayActivity.getTextView(activity).setText(hints[0]);

				// A null label hides its button: {"text", "OK", null} shows the confirm button as
				// "OK" and hides cancel.
				if (hints[1] != null) {
					SkyPayActivity.getConfirmButton(activity).setText(hints[1]);
					SkyPayActivity.getConfirmButton(activity).setVisibility(View.VISIBLE);
				} else {
					SkyPayActivity.getConfirmButton(activity).setVisibility(View.GONE);
				}

				if (hints[2] != null) {
					SkyPayActivity.getCancelButton(activity).setText(hints[2]);
					SkyPayActivity.getCancelButton(activity).setVisibility(View.VISIBLE);
				} else {
					SkyPayActivity.getCancelButton(activity).setVisibility(View.GONE);
				}

				SkyPayLogger.info("UI更新完成！！内容：" + hints[0]);
			}
		} else {
			SkyPayLogger.error("[SkyPayActivity]msg.what is not 100");
		}
	}
}
