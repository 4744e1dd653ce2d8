/*
 * Handles the cancel button of the pay activity by branching on its current pay status. Status 1
 * shows a waiting hint and opens the system wireless settings screen; status 11 and every other
 * status start the activity's cancel task, and the other statuses are also logged as errors.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.mellario.pay.sdk.SkyPayActivity;
import com.mellario.pay.sdk.SkyPayLogger;

public final class CancelButtonListener implements android.view.View.OnClickListener {
	final SkyPayActivity activity;

	private CancelButtonListener(SkyPayActivity activity) {
		this.activity = activity;
	}

	public CancelButtonListener(SkyPayActivity activity, byte unused) {
		this(activity);
	}

	@Override
	public final void onClick(View v) {
		SkyPayLogger.info("[SkyPayActivity]cancelBtnOnClick [UI event!!!!!!!!] mPayStatus:" + SkyPayActivity.getPayStatus(activity));
		switch (SkyPayActivity.getPayStatus(activity)) {
		case 1:
		{
			 String[] hints = new String[3];

			for (int i = 0; i < hints.length; i++) {
				hints[i] = null;
			}

			Message msg = new Message();
			msg.what = 100;

			// Only slot 0 is filled, so the UI handler (what 100) shows this text and hides both
			// the confirm and cancel buttons, because their slots stay null.
			hints[0] = "正在启动，请稍候…";
			msg.obj = hints;
			SkyPayActivity.sendUiMessage(activity, msg);
			Intent wifiSettingsIntent = new Intent("/");
			wifiSettingsIntent.setComponent(new ComponentName("com.android.settings", "com.android.settings.WirelessSettings"));
			wifiSettingsIntent.setAction("android.intent.action.VIEW");
			// FLAG_ACTIVITY_NEW_TASK lets the settings screen start even if the context from
			// getContext is not an activity.
			wifiSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			SkyPayActivity.getContext(activity).startActivity(wifiSettingsIntent);
			break;
		}
		case 11:
			SkyPayActivity.startCancelTask(activity);
			break;
		default:
			SkyPayLogger.error("[SkyPayActivity]cancelBtnOnClickListener enter default!!");
			SkyPayActivity.startCancelTask(activity);
		}
	}
}
