package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Grid adapter with one amount label per cell. The count is fixed at construction and must not
 * exceed the owner's amount list, which getView indexes by position.
 */
final class AmountAdapter extends BaseAdapter {
    final BankCardInputActivity owner;
    private int count = 0;

    public AmountAdapter(BankCardInputActivity bankCardInputActivity, int count) {
        this.owner = bankCardInputActivity;
        this.count = count;
    }

    public final int getCount() {
        return this.count;
    }

    public final Object getItem(int position) {
        return Integer.valueOf(position);
    }

    public final long getItemId(int position) {
        return (long) position;
    }

    public final View getView(int position, View view, ViewGroup parent) {
        TextView tv;
        if (view == null) {
            view = LayoutInflater.from(this.owner.activity).inflate(ResourceHelper.getResourceId("R.layout.sm_input_gridview_item"), null);
            tv = (TextView) view.findViewById(ResourceHelper.getResourceId("R.id.title"));
            // The TextView itself is the tag, so recycled views skip findViewById.
            view.setTag(tv);
        } else {
            tv = (TextView) view.getTag();
        }
        tv.setText(((Integer) this.owner.cardInfoMenu.getAmountMapList().get(position)).toString() + "元");
        // Reset on every bind, so a recycled view always shows the normal state.
        tv.setBackgroundResource(ResourceHelper.getResourceId("R.drawable.sm_input_amount_normal"));
        return view;
    }

    public final void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
