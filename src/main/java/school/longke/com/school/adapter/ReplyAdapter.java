/*
 * Fills a RecyclerView with three copies of the reply layout and binds nothing, so each row shows
 * exactly what the layout file contains.
 */
package school.longke.com.school.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import school.longke.com.school.R;

/**
 * 需求详情（静态演示页）的回复列表：不持有数据，固定显示三条写在布局里的回复。
 */
public class ReplyAdapter extends RecyclerView.Adapter<ReplyAdapter.ViewHolder> {

    /**
     * The context is ignored.
     */
    public ReplyAdapter(Context context) {
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_reply, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // Fixed count: changing this number changes how many identical rows appear.
        return 3;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View v) {
            super(v);
        }
    }
}
