/*
 * Dispatches result broadcasts for the card input page by action. submitChargeAction goes to the
 * card result handler, check_charge_result_action to the pay result handler and mainInfoAction to
 * the help info handler. Each handler receives the ResponseInfo from the response_info_type extra,
 * and other actions are ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mellario.payment.android.model.common.ResponseInfo;

final class ChargeResultReceiver extends BroadcastReceiver
{
  final CardInputPresenter page;

  private ChargeResultReceiver(CardInputPresenter page)
  {
    this.page = page;
  }

  ChargeResultReceiver(CardInputPresenter page, byte unused)
  {
    this(page);
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    // getSerializableExtra returns null when the extra is absent, and that null would be passed on
    // to the handler.
    ResponseInfo responseInfo = (ResponseInfo)intent.getSerializableExtra("response_info_type");
    String action = intent.getAction();
    if (action.equals("submitChargeAction"))
      CardInputPresenter.handleCardResultResponse(this.page, responseInfo);
    else if (action.equals("check_charge_result_action"))
      CardInputPresenter.handlePayResultResponse(this.page, responseInfo);
    else if (action.equals("mainInfoAction"))
      CardInputPresenter.handleHelpInfoResponse(this.page, responseInfo);
  }
}
