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
    ResponseInfo responseInfo = (ResponseInfo)intent.getSerializableExtra("response_info_type");
    String action = intent.getAction();
    if (action.equals("submitChargeAction"))
      CardInputPresenter.access$2000(this.page, responseInfo);
    else if (action.equals("check_charge_result_action"))
      CardInputPresenter.access$2200(this.page, responseInfo);
    else if (action.equals("mainInfoAction"))
      CardInputPresenter.access$2100(this.page, responseInfo);
  }
}
