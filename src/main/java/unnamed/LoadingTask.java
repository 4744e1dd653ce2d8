/*
 * Runnable that posts a what=100 UI message carrying a startup hint, then starts the remote
 * payment through the activity.
 */
package unnamed;

import android.os.Message;

import com.mellario.pay.sdk.SkyPayActivity;

public final class LoadingTask implements Runnable
{

final SkyPayActivity activity;

public LoadingTask(final SkyPayActivity activity) {
	this.activity = activity;
}

@Override
public final void run()
{
	final Message localMessage = new Message();
	localMessage.what = 100;
	// The array uses the three-slot layout that SkyPayCallbackImpl.retUIInfo fills (title,
	// message, left-button text); only the first slot is set here.
	String[] hints = new String[3];
	for (int i = 0; i < hints.length; ++i)
		hints[i] = null;
	hints[0] = "正在启动，请稍候…";
	localMessage.obj = hints;
	SkyPayActivity.sendUiMessage(this.activity, localMessage);
	SkyPayActivity.startRemotePay(this.activity);
}
}
