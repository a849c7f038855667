/*
 * Lists system messages as rows of content text and formatted time, read directly from each list
 * entry. No click handling is attached.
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
import school.longke.com.school.model.Message;
import school.longke.com.school.utils.Utils;

/**
 * 系统消息：每行显示消息内容和时间，行不可点击。
 */
public class MessageXitongAdapter extends RecyclerView.Adapter<MessageXitongAdapter.ViewHolder> {
    List<Message.DataBean.IDataBean> list;

    public MessageXitongAdapter(Context context, List<Message.DataBean.IDataBean> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_message_xitong, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The entry is used directly, with no nested object to check.
        Message.DataBean.IDataBean item = list.get(position);
        holder.content.setText(item.getMessageContent());
        holder.time.setText(Utils.timeFormat(item.getCreateTime()));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView content, time;

        public ViewHolder(View v) {
            super(v);
            content = (TextView) v.findViewById(R.id.xitong_msg_content);
            time = (TextView) v.findViewById(R.id.xitong_msg_time);
        }
    }
}
