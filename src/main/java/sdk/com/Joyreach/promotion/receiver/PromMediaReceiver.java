package sdk.com.Joyreach.promotion.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes the system's storage and network changes on to the system-optimise screens, which
 * listen for the app's own actions receiver_action_media_mounted, _unmounted and _net_changed.
 */
public class PromMediaReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Each system event is sent on as a bare action with no extras. Any other action is
		// ignored.
		if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
			context.sendBroadcast(new Intent("receiver_action_media_mounted"));
		} else if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
			context.sendBroadcast(new Intent("receiver_action_media_unmounted"));
		} else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
			context.sendBroadcast(new Intent("receiver_action_net_changed"));
		}
	}
}
