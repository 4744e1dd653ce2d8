package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

final class CardNumberTextWatcher implements TextWatcher {
    final BankCardInputActivity owner;
    private String result;
    private String text;

    private CardNumberTextWatcher(BankCardInputActivity owner) {
		this.owner = owner;
    }

    CardNumberTextWatcher(BankCardInputActivity owner, byte b) {
        this(owner);
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        this.result = s.toString();
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public final void afterTextChanged(Editable s) {
        if (!s.toString().equals(this.text)) {
            String postbankSeat = s.toString().replace(" ", "");
            if (this.result.length() >= 4) {
                // regroup the card number into blocks of four digits
                this.text = "";
                int i = 0;
                while (i < postbankSeat.length()) {
                    int index1;
                    String tmp;
                    if (i + 4 < postbankSeat.length()) {
                        index1 = i + 4;
                    } else {
                        index1 = postbankSeat.length();
                    }
                    if (index1 != postbankSeat.length()) {
                        tmp = this.text;
                        this.text = tmp + postbankSeat.substring(i, index1) + " ";
                    } else {
                        tmp = this.text;
                        this.text = tmp + postbankSeat.substring(i, index1);
                    }
                    i += 4;
                }
                if (owner.cardNumEdit.hasFocus()) {
                    owner.cardNumEdit.setText(this.text);
                    owner.cardNumEdit.setSelection(this.text.length());
                    owner.cardNumEdit.invalidate();
                }
            }
        }
    }
}
