/*
 * RecyclerView adapter for replies: it binds each Comment item's nickname, content and creation
 * time (formatted by Utils.timeFormat) into three text views. Rows have no click handling, and a
 * null list counts as zero rows.
 */
package school.longke.com.school.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import school.longke.com.school.R;
import school.longke.com.school.model.Comment;
import school.longke.com.school.utils.Utils;

/**
 * 作业的老师回复列表：回复人、内容和时间。
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> {
    List<Comment.DataBean.IDataBean> list;

    public CommentAdapter(Context context, List<Comment.DataBean.IDataBean> list) {
        // The list is kept by reference, so later changes by the caller appear only after a notify
        // call on this adapter.
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_comment, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Comment.DataBean.IDataBean item = list.get(position);
        holder.name.setText(item.getNickName());
        holder.content.setText(item.getContent());
        holder.time.setText(Utils.timeFormat(item.getCreateTime()));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, content, time;

        public ViewHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.comment_name);
            content = (TextView) v.findViewById(R.id.comment_content);
            time = (TextView) v.findViewById(R.id.comment_time);
        }
    }
}
