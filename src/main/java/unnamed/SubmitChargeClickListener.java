/*
 * On submit, validates the input and registers for submitChargeAction, then builds a CardOrder
 * from the selected amount, the card index and the card number and password. The order goes out as
 * request 1002, and the reply arrives as the submitChargeAction broadcast.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.mellario.payment.android.model.third.CardOrder;

import java.util.Map;

final class SubmitChargeClickListener
implements View.OnClickListener
{
  final CardInputPresenter page;

  SubmitChargeClickListener(CardInputPresenter page)
  {
    this.page = page;
  }

  @Override
  public final void onClick(View view)
  {
    // && short-circuits, so the result receiver is registered only after checkInput has passed.
    if ((CardInputPresenter.checkInput(this.page)) && (CardInputPresenter.listenForResult(this.page, "submitChargeAction")))
    {
      this.page.intent = new Intent();
      int cardIndex = this.page.cardInfoMenu.getCardInfo().getCardIndex();
      CardOrder order = new CardOrder();
      order.setCardAmount(this.page.amountSelected);
      order.setCardIndex(cardIndex);
      // Card index 51 also copies orderDesc and productName from the form parsed out of the
      // session key; missing keys leave null in those fields.
      if (this.page.cardInfoMenu.getCardInfo().getCardIndex() == 51)
      {
        Map<String, String> form = FormObjectConverter.parseForm(AppState.getSessionKey());
        order.setPaymentExt1(form.get("orderDesc"));
        order.setPaymentExt2(form.get("productName"));
      }
      if (this.page.cardNumEdit != null)
        order.setCardNum(this.page.cardNumEdit.getText().toString().replace(" ", ""));
      if (this.page.cardPwdEdit != null)
        order.setCardPasswd(this.page.cardPwdEdit.getText().toString().replace(" ", ""));
      this.page.intent.putExtra("card_order_type", order);
      this.page.intent.putExtra("action_tag", "submitChargeAction");
      this.page.intent.putExtra("request_type_tag", 1002);
      this.page.requestSender.startRequest(this.page.intent);
    }
  }
}
