package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.mellario.payment.android.model.third.CardOrder;

final class SubmitClickListener implements View.OnClickListener {
    final BankCardInputActivity owner;

    SubmitClickListener(BankCardInputActivity owner) {
        this.owner = owner;
    }

    /**
     * There are three paths. A bound card sends submitChargeAction (1002) with amount and index
     * only. With the extra section hidden, bank_card_check_Action (2002) adds the card number.
     * With it visible, submitChargeAction carries the full buyer details.
     */
    public final void onClick(View v) {
    	LinearLayout bankCardMore = (LinearLayout) owner.activity.findViewById(ResourceHelper.getResourceId("R.id.bank_card_more"));
    	// In card mode 1 the inputs are cleared before validation.
    	if (owner.cardMode == 1) {
    		BankCardInputActivity.clearInputs(owner);
        }
    	if (owner.cardInfoMenu.isHasBind() && BankCardInputActivity.isInputValid(owner)) {
            // Each request is built and sent only if listenForResult returns true for its action
            // tag.
            if (BankCardInputActivity.listenForResult(owner, "submitChargeAction")) {
            	owner.intent = new Intent();
                int cardIndex = owner.cardInfoMenu.getCardInfo().getCardIndex();
                CardOrder order = new CardOrder();
                order.setCardAmount(owner.amount);
                order.setCardIndex(cardIndex);
                owner.intent.putExtra("card_order_type", order);
                owner.intent.putExtra("action_tag", "submitChargeAction");
                owner.intent.putExtra("request_type_tag", 1002);
                owner.requestSender.startRequest(owner.intent);
            }
        } else if (bankCardMore.getVisibility() == View.GONE) {
            if (BankCardInputActivity.isInputValid(owner) && BankCardInputActivity.listenForResult(owner, "bank_card_check_Action")) {
            	owner.intent = new Intent();
                int cardIndex = owner.cardInfoMenu.getCardInfo().getCardIndex();
                CardOrder order = new CardOrder();
                order.setCardAmount(owner.amount);
                order.setCardIndex(cardIndex);
                if (owner.cardNumEdit != null) {
                    // The display grouping spaces are removed before sending.
                    order.setCardNum(owner.cardNumEdit.getText().toString().replace(" ", ""));
                }
                owner.intent.putExtra("card_order_type", order);
                owner.intent.putExtra("action_tag", "bank_card_check_Action");
                owner.intent.putExtra("request_type_tag", 2002);
                owner.requestSender.startRequest(owner.intent);
            }
        } else if (bankCardMore.getVisibility() == View.VISIBLE && BankCardInputActivity.isCardInfoValid(owner) && BankCardInputActivity.listenForResult(owner, "submitChargeAction")) {
        	owner.intent = new Intent();
            int cardIndex = owner.cardInfoMenu.getCardInfo().getCardIndex();
            CardOrder order = new CardOrder();
            order.setCardAmount(owner.amount);
            order.setCardIndex(cardIndex);
            if (owner.cardNumEdit != null) {
                order.setCardNum(owner.cardNumEdit.getText().toString().replace(" ", ""));
            }
            if (owner.nameEdit != null) {
                order.setBuyerName(owner.nameEdit.getText().toString());
            }
            if (owner.idEdit != null) {
                order.setBuyerId(owner.idEdit.getText().toString());
            }
            // The bank city is sent only in card mode 2.
            if (owner.cardMode == 2) {
                if (owner.areaEdit != null) {
                    order.setBuyerBankCity(owner.areaEdit.getText().toString());
                }
            }
            if (owner.phoneEdit != null) {
                order.setMobiPhone(owner.phoneEdit.getText().toString());
            }
            owner.intent.putExtra("card_order_type", order);
            owner.intent.putExtra("action_tag", "submitChargeAction");
            owner.intent.putExtra("request_type_tag", 1002);
            owner.requestSender.startRequest(owner.intent);
        }
    }
}
