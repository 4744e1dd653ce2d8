package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Regroups the card number into space-separated blocks of four while the user types.
 */
final class CardNumberTextWatcher implements TextWatcher {
    final BankCardInputActivity owner;
    private String previousText;
    private String formattedText;

    private CardNumberTextWatcher(BankCardInputActivity owner) {
		this.owner = owner;
    }

    CardNumberTextWatcher(BankCardInputActivity owner, byte b) {
        this(owner);
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        this.previousText = s.toString();
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public final void afterTextChanged(Editable s) {
        // setText below fires this watcher again. Comparing with the last formatted text stops
        // that re-entry.
        if (!s.toString().equals(this.formattedText)) {
            String digits = s.toString().replace(" ", "");
            // Formatting starts only once the text before this edit had at least four characters.
            if (this.previousText.length() >= 4) {
                // regroup the card number into blocks of four digits
                this.formattedText = "";
                int i = 0;
                while (i < digits.length()) {
                    int end;
                    if (i + 4 < digits.length()) {
                        end = i + 4;
                    } else {
                        end = digits.length();
                    }
                    // No trailing space after the last block: 10 digits become "1234 5678 90", and
                    // exactly 8 become "1234 5678".
                    if (end != digits.length()) {
                        this.formattedText = this.formattedText + digits.substring(i, end) + " ";
                    } else {
                        this.formattedText = this.formattedText + digits.substring(i, end);
                    }
                    i += 4;
                }
                if (owner.cardNumEdit.hasFocus()) {
                    owner.cardNumEdit.setText(this.formattedText);
                    // Keeps the cursor at the end after the rewrite.
                    owner.cardNumEdit.setSelection(this.formattedText.length());
                    owner.cardNumEdit.invalidate();
                }
            }
        }
    }
}
