package unnamed;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

final class BankCardAmountItemClickListener implements AdapterView.OnItemClickListener {
    final BankCardInputActivity owner;

    private BankCardAmountItemClickListener(BankCardInputActivity bankCardInputActivity) {
		owner = bankCardInputActivity;
    }

    /**
     * The byte argument is ignored and only selects this constructor.
     */
    BankCardAmountItemClickListener(BankCardInputActivity bankCardInputActivity, byte b) {
        this(bankCardInputActivity);
    }

    public final void onItemClick(AdapterView<?> parent, View v, int index, long id) {
        TextView textView;
        int i;
        // index is an adapter position and must be within getAmountMapList.
        owner.amount = ((Integer) owner.cardInfoMenu.getAmountMapList().get(index)).intValue();
        // Only visible children are restyled. Child i is adapter position
        // getFirstVisiblePosition() + i, and each child's tag holds its TextView.
        for (i = 0; i < parent.getChildCount(); i++) {
            textView = (TextView) parent.getChildAt(i).getTag();
            if (index == parent.getFirstVisiblePosition() + i) {
                textView.setBackgroundResource(ResourceHelper.getResourceId("R.drawable.sm_input_amount_selected"));
                textView.setTextColor(Color.parseColor("#af6300"));
            } else {
                textView.setBackgroundResource(ResourceHelper.getResourceId("R.drawable.sm_input_amount_normal"));
                textView.setTextColor(Color.parseColor("#2895e1"));
            }
        }
    }
}
