/*
 * Regroups the text of the card number or password field into four-character blocks separated by
 * spaces as the user types. beforeTextChanged saves the text before each edit. afterTextChanged
 * strips spaces, rebuilds the groups and writes the result into whichever of the two fields has
 * focus, with the cursor at the end.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

final class CardNumberFormatWatcher
implements TextWatcher
{
  /**
   * Holds the last text written back. afterTextChanged skips any change equal to it, which stops
   * this watcher's own setText from triggering a second regrouping.
   */
  private String formattedText;
  /**
   * Filled in beforeTextChanged, which TextWatcher always calls before afterTextChanged for the
   * same edit.
   */
  private String previousText;
  final CardInputPresenter page;

  private CardNumberFormatWatcher(CardInputPresenter page)
  {
    this.page = page;
  }

  CardNumberFormatWatcher(CardInputPresenter page, byte unused)
  {
    this(page);
  }

  @Override
  public final void afterTextChanged(Editable editable)
  {
    if (!editable.toString().equals(this.formattedText))
    {
      String digits = editable.toString().replace(" ", "");
      // Regrouping starts only once the text before the edit had at least four characters; shorter
      // input stays as typed.
      if (this.previousText.length() >= 4)
      {
        this.formattedText = "";
        // regroup the text into blocks of four separated by spaces
        for (int i = 0; i < digits.length(); i += 4)
        {
          int end;
          if (i + 4 < digits.length())
            end = i + 4;
          else
            end = digits.length();
          // Only the final block gets no trailing space: "123456789" becomes "1234 " then "5678 "
          // then "9", giving "1234 5678 9".
          if (end != digits.length())
            this.formattedText = this.formattedText + digits.substring(i, end) + " ";
          else
            this.formattedText = this.formattedText + digits.substring(i, end);
        }
        if (this.page.cardNumEdit.hasFocus())
        {
          // This setText calls the watcher again, but the new text equals formattedText, so that
          // call does nothing.
          this.page.cardNumEdit.setText(this.formattedText);
          this.page.cardNumEdit.setSelection(this.formattedText.length());
          this.page.cardNumEdit.invalidate();
          // The return keeps the password field untouched when the number field has focus.
          return;
        }
        if (this.page.cardPwdEdit.hasFocus())
        {
          this.page.cardPwdEdit.setText(this.formattedText);
          this.page.cardPwdEdit.setSelection(this.formattedText.length());
          this.page.cardPwdEdit.invalidate();
        }
      }
    }
  }

  @Override
  public final void beforeTextChanged(CharSequence text, int start, int count, int after)
  {
    this.previousText = text.toString();
  }

  @Override
  public final void onTextChanged(CharSequence text, int start, int before, int count)
  {
  }
}
