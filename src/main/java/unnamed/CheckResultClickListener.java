/*
 * On click, registers for check_charge_result_action through listenForResult. Only when that
 * returns true, it sends request type 1003 carrying the sky charge id of the card result stored in
 * AppState. The reply comes back as that broadcast.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

final class CheckResultClickListener
implements View.OnClickListener
{
  final CardInputPresenter page;

  private CheckResultClickListener(CardInputPresenter page)
  {
    this.page = page;
  }

  CheckResultClickListener(CardInputPresenter page, byte unused)
  {
    this(page);
  }

  @Override
  public final void onClick(View view)
  {
    if (CardInputPresenter.listenForResult(this.page, "check_charge_result_action"))
    {
      // Replaces the presenter's shared intent field with a fresh intent for this request.
      this.page.intent = new Intent();
      this.page.intent.putExtra("sky_charge_id_type", AppState.getCardResult().getSkyChargeId());
      this.page.intent.putExtra("action_tag", "check_charge_result_action");
      this.page.intent.putExtra("request_type_tag", 1003);
      this.page.requestSender.startRequest(this.page.intent);
    }
  }
}
