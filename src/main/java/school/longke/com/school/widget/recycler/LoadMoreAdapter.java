/*
 * Adds one footer row to BaseAdapter, and the footer's text follows an integer state. Callers
 * change the state with setFooterState, which by default asks RecyclerView to rebind the last
 * adapter position. onBindFooterViewHolder then either shows text for the state or hides it. The
 * footer is built in code as a FrameLayout holding one TextView, so the bind step can fetch the
 * TextView as child 0.
 */
package school.longke.com.school.widget.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 带“加载更多”底部行的适配器。底部状态：1700 开始刷新、1701 正在加载、1702 加载结束、1703 没有更多数据。
 */
public abstract class LoadMoreAdapter<T> extends BaseAdapter<T> {
    static final int STATE_LOADING = 1701;
    static final int STATE_NO_MORE = 1703;

    /**
     * Starts at 1702. The bind step treats 1702 like any state other than loading or no-more, so
     * the footer text begins hidden.
     */
    private int mFooterState = 1702;

    public LoadMoreAdapter(Context context, List<T> list) {
        super(context, list);
    }

    public void setFooterState(int state) {
        setFooterState(state, true);
    }

    /**
     * @param isNotify 是否立即刷新底部行；为 false 时由调用方随后 notifyDataSetChanged
     */
    public void setFooterState(int state, boolean isNotify) {
        // When isNotify is false, only the field changes here, and the footer shows the new state
        // only on its next bind.
        mFooterState = state;
        if (isNotify) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    @Override
    protected int getFooterCount() {
        // There is always exactly one footer row, even when the data list is empty.
        return 1;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent) {
        // 文字隐藏时外层高度为 0
        FrameLayout footer = new FrameLayout(mContext);
        footer.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView textView = new TextView(mContext);
        // Converts 12dp to pixels by truncation; at density 2.0 this gives 24 px of padding above
        // and below.
        int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        textView.setPadding(0, padding, 0, padding);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(0xFF999999);
        footer.addView(textView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new SimpleViewHolder(footer);
    }

    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder) {
        // Depends on the layout built in onCreateFooterViewHolder, where the TextView is the
        // FrameLayout's only child, at index 0.
        TextView textView = (TextView) ((ViewGroup) holder.itemView).getChildAt(0);
        if (mFooterState == STATE_LOADING) {
            textView.setText("正在加载...");
            textView.setVisibility(TextView.VISIBLE);
        } else if (mFooterState == STATE_NO_MORE && getDataCount() > 0) {
            textView.setText("没有更多数据了");
            textView.setVisibility(TextView.VISIBLE);
        } else {
            textView.setVisibility(TextView.GONE);
        }
    }
}
