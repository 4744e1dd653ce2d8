package unnamed;

import android.content.Context;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

final class CardNumberFocusListener implements View.OnFocusChangeListener {
    final BankCardInputActivity owner;

    private CardNumberFocusListener(BankCardInputActivity owner) {
		this.owner = owner;
    }

    CardNumberFocusListener(BankCardInputActivity owner, byte b) {
        this(owner);
    }

    /**
     * Gaining focus warns if amount items exist but none was picked (amount is 0). Losing focus
     * checks the card number length.
     */
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (owner.cardInfoMenu.getCardInfo().getAmountItems().size() != 0 && owner.amount == 0) {
                Toast toast = Toast.makeText(owner.activity, ResourceHelper.getResourceString("R.string.INPUT_NULL_AMOUNT_HINT"), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        } else if (!hasFocus) {
            String text = owner.cardNumEdit.getText().toString().replace(" ", "");
            // Grouping spaces are stripped first, so only 15 to 19 digits pass. For example, 12
            // digits fail and the hint reports 12.
            if (text != null && (text.length() > 19 || text.length() < 15)) {
                Toast toast = Toast.makeText(owner.activity, ResourceHelper.getResourceString("R.string.INPUT_WRONG_BANKCARD_LENTH_ERROR_HINT") + text.length() + "位", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                Animation shake = AnimationUtils.loadAnimation(owner.activity, ResourceHelper.getResourceId("R.anim.sm_shake"));
                owner.cardNumEdit.startAnimation(shake);
                // Shakes the field and vibrates for 1000 ms to flag the bad length.
                owner.vibrator = (Vibrator) owner.activity.getSystemService(Context.VIBRATOR_SERVICE);
                owner.vibrator.vibrate(1000);
            }
        }
    }
}
