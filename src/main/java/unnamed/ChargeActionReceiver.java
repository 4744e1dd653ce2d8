package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mellario.payment.android.model.common.ResponseInfo;

final class ChargeActionReceiver extends BroadcastReceiver {
    final BankCardInputActivity owner;

    private ChargeActionReceiver(BankCardInputActivity bankCardInputActivity) {
		super();
		this.owner = bankCardInputActivity;
    }

    ChargeActionReceiver(BankCardInputActivity bankCardInputActivity, byte b) {
        this(bankCardInputActivity);
    }

    /**
     * Routes each broadcast to the owner's handler by action, passing the "response_info_type"
     * extra. Unlisted actions are ignored.
     */
    public final void onReceive(Context context, Intent intent) {
        ResponseInfo responseInfo = (ResponseInfo) intent.getSerializableExtra("response_info_type");
        String action = intent.getAction();
        // equals is case-sensitive, so these names must match the action tags used when
        // requesting, such as "bank_card_check_Action".
        if (action.equals("submitChargeAction")) {
            BankCardInputActivity.onSubmitResponse(owner, responseInfo);
        } else if (action.equals("check_charge_result_action")) {
            BankCardInputActivity.onCheckChargeResult(owner, responseInfo);
        } else if (action.equals("mainInfoAction")) {
            BankCardInputActivity.onMainInfoResponse(owner, responseInfo);
        } else if (action.equals("bank_card_check_Action")) {
            BankCardInputActivity.onBankCardCheckResponse(owner, responseInfo);
        } else if (action.equals("bank_card_confirm_Action")) {
            BankCardInputActivity.onBankCardConfirmResponse(owner, responseInfo);
        }
    }
}
