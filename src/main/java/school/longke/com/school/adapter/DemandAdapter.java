/*
 * Shows five identical rows, each binding only its reply text view to the same fixed string with
 * part of it drawn in the orange colour resource. The count comes from getItemCount alone, with no
 * backing data. Taps on a row go, by adapter position, to an optional listener set through
 * setOnItemClickListener.
 */
package school.longke.com.school.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import school.longke.com.school.R;
import school.longke.com.school.inface.OnItemClickListener;
import school.longke.com.school.utils.SpanStrUtils;

public class DemandAdapter extends RecyclerView.Adapter<DemandAdapter.ViewHolder> {
    Context context;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public DemandAdapter(Context context) {
        this.context = context;
    }

    @Override
    public DemandAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_demand_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final DemandAdapter.ViewHolder holder, final int position) {
        String string = "回复:32条";
        // The colour range runs from index 3 to the index of the last 条, which is 5 in this
        // string, so with exclusive bounds the digits 32 at indices 3 and 4 are coloured.
        SpannableString spannableString = SpanStrUtils.colorSpan(string, 3, string.lastIndexOf("条"), context.getResources().getColor(R.color.orange), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.reply.setText(spannableString);

    }

    @Override
    public int getItemCount() {
        // Fixed count, so the list always has five rows whatever the context holds.
        return 5;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView reply;

        public ViewHolder(View v) {
            super(v);
            reply = (TextView) v.findViewById(R.id.tv_reply);
            // Clicks are read from the listener field at click time, so setting it after binding
            // still takes effect.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(getAdapterPosition());
            }

        }
    }

}
