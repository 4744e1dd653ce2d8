/*
 * Keeps a CheckResultBackgroundService's open or closed state in step with broadcasts.
 * start_action resets the close time to 0 and marks the service open. close_action records the
 * current time, marks it closed and calls handleClose. notify_charge_result_action passes the
 * context and intent to notifyChargeResult.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mellario.pay.third.service.CheckResultBackgroundService;

public class CheckResultReceiver extends BroadcastReceiver
{
  final CheckResultBackgroundService service;

  private CheckResultReceiver(CheckResultBackgroundService service)
  {
    this.service = service;
  }

  public CheckResultReceiver(CheckResultBackgroundService service, byte unused)
  {
    this(service);
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    if (intent.getAction().equals("start_action"))
    {
      // A close time of 0 stands for the open state.
      CheckResultBackgroundService.setCloseTime(this.service, 0L);
      CheckResultBackgroundService.setClosed(this.service, false);
    }
    else if (intent.getAction().equals("close_action"))
    {
      // The close time, in epoch milliseconds, and the closed flag are both set before handleClose
      // runs, so it sees the new state.
      CheckResultBackgroundService.setCloseTime(this.service, System.currentTimeMillis());
      CheckResultBackgroundService.setClosed(this.service, true);
      CheckResultBackgroundService.handleClose(this.service);
    }
    else if (intent.getAction().equals("notify_charge_result_action"))
    {
      this.service.notifyChargeResult(context, intent);
    }
  }
}
