/*
 * Handles the confirm button by pay status. Status 11 and any unmatched status start the confirm
 * task. Statuses 1, 12 and 14 send a what-1000 pay result message that carries a fixed result
 * string.
 */
package unnamed;

import android.os.Message;
import android.view.View;

import com.mellario.pay.sdk.SkyPayActivity;
import com.mellario.pay.sdk.SkyPayLogger;

public final class ConfirmButtonListener implements android.view.View.OnClickListener {
	final SkyPayActivity activity;

	private ConfirmButtonListener(SkyPayActivity activity) {
		this.activity = activity;
	}

	public ConfirmButtonListener(SkyPayActivity activity, byte unused) {
		this(activity);
	}

	@Override
	public final void onClick(View v) {
		SkyPayLogger.info("[SkyPayActivity]confirmBtnOnClick [UI event!!!!!!!!] mPayStatus:" + SkyPayActivity.getPayStatus(activity));
		Message msg = null;
		switch (SkyPayActivity.getPayStatus(activity)) {
		case 11:
			SkyPayActivity.startConfirmTask(activity);
			break;
		case 1:
			msg = new Message();
			msg.what = 1000;
			msg.obj = "msg_code=101&error_code=200";
			SkyPayActivity.sendPayResultMessage(activity, msg);
			// Statuses 1 and 14 close the activity after reporting.
			SkyPayActivity.closeActivity(activity);
			break;
		case 12:
			msg = new Message();
			msg.what = 1000;
			msg.obj = "msg_code=101&error_code=201";
			SkyPayActivity.sendPayResultMessage(activity, msg);
			// Status 12 reports without closing, so the screen stays up.
			break;
		case 14:
			msg = new Message();
			msg.what = 1000;
			msg.obj = "msg_code=101&error_code=209";
			SkyPayActivity.sendPayResultMessage(activity, msg);
			SkyPayActivity.closeActivity(activity);
			break;
		default:
			SkyPayLogger.error("[SkyPayActivity]confirmBtnOnClickListener enter default!!");
			SkyPayActivity.startConfirmTask(activity);
		}
	}
}
