/*
 * Receives the calls that the remote pay service makes back over Binder: UI text updates, the
 * final pay result and requests to launch another activity. Each entry point first checks that the
 * activity's pay status is 11; otherwise it logs the call and drops it. UI text and results become
 * Message objects (what 100 and 1000) passed to the activity's send methods, while activity
 * launches go straight through the host activity.
 */
package unnamed;

import android.content.Intent;
import android.os.Message;
import android.os.RemoteException;

import com.mellario.pay.sdk.SkyPayActivity;
import com.mellario.pay.sdk.SkyPayLogger;

public final class SkyPayCallbackImpl extends SkyPayRemoteServiceCallbackStub
{

final SkyPayActivity activity;

public SkyPayCallbackImpl(final SkyPayActivity activity) {
  this.activity = activity;
}

@Override
public final void retUIInfo(final String title, final String msg, final String leftBtnInfo) throws RemoteException
{
  SkyPayLogger.info("[SkyPayActivity]someone call retUIInfo");
  if (SkyPayActivity.getPayStatus(this.activity) != 11)
  {
    SkyPayLogger.error("[SkyPayActivity]retUIInfo is not paying !! mPayStatus=" + SkyPayActivity.getPayStatus(this.activity));
    return;
  }
  else if (SkyPayActivity.isCloseUI(this.activity))
	{
	  SkyPayLogger.warn("[SkyPayActivity]retUIInfo mIsCloseUI is true");
	  SkyPayActivity.getRemoteService(this.activity).onCloseUI();
	}
	else
	{
	  final Message localMessage = new Message();
	  localMessage.what = 100;
	  String[] hints = new String[3];
	  hints[0] = title;
	  hints[1] = msg;
	  hints[2] = leftBtnInfo;
	  localMessage.obj = hints;
	  SkyPayActivity.sendUiMessage(this.activity, localMessage);
	}
}

@Override
public final void retPayResult(final String payResultStr, final boolean isDestroyCb)
{
  SkyPayLogger.info("[SkyPayActivity]someone call retPayResult isDestroyCb=" + isDestroyCb);
  if (SkyPayActivity.getPayStatus(this.activity) != 11)
  {
    SkyPayLogger.error("[SkyPayActivity]is not paying !! mPayStatus=" + SkyPayActivity.getPayStatus(this.activity));
    return;
  } 
  final Message localMessage = new Message();
  localMessage.what = 1000;
  localMessage.obj = payResultStr;
  SkyPayActivity.sendPayResultMessage(this.activity, localMessage);
  // The result message is sent before destroyCallback runs, so the result is still posted when the
  // callback is torn down right after.
  if (isDestroyCb) {
	  this.activity.destroyCallback(true);
  }
}

@Override
public final void startActivity(final String packageName, final String className, final String name, final String value)
{
  SkyPayLogger.info("[SkyPayActivity]someone call startActivity packageName:" + packageName);
  SkyPayLogger.info("[SkyPayActivity]className:" + className);
  SkyPayLogger.info("[SkyPayActivity]name:" + name);
  SkyPayLogger.info("[SkyPayActivity]value:" + value);
  if (SkyPayActivity.getPayStatus(this.activity) != 11)
  {
    SkyPayLogger.error("[SkyPayActivity]is not paying !! mPayStatus=" + SkyPayActivity.getPayStatus(this.activity));
    return;
  } 
  // Without a host activity there is nothing to launch from, so the request is dropped after a
  // warning.
  if (SkyPayActivity.getHostActivity(this.activity) == null)
  {
    SkyPayLogger.warn("[SkyPayActivity]mActivity is null!!");
    return;
  } 
  // The package, class and single extra all come from the service; for example, name "k" and value
  // "v" give an explicit intent for that class carrying the extra k=v.
  Intent intent = new Intent();
  intent.putExtra(name, value);
  intent.setClassName(packageName, className);
  SkyPayActivity.getHostActivity(this.activity).startActivity(intent);
}
}
