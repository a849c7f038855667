/*
 * Lists organization notices as rows showing content and a formatted time, both read from each
 * entry's nested notice object, and reports taps by position to an OnItemClickListener. An entry
 * without a notice is shown with empty texts. The caller's list is held directly.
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
import school.longke.com.school.inface.OnItemClickListener;
import school.longke.com.school.model.MessageSchoolModel;
import school.longke.com.school.utils.Utils;

/**
 * 机构通知：每行显示通知内容和时间，点击一行交给外部监听（打开通知详情）。
 */
public class MessageSchoolAdapter extends RecyclerView.Adapter<MessageSchoolAdapter.ViewHolder> {
    List<MessageSchoolModel.DataBean.IDataBean> list;
    private OnItemClickListener onItemClickListener;

    public MessageSchoolAdapter(Context context, List<MessageSchoolModel.DataBean.IDataBean> list) {
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_message_school, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Both fields come from the nested notice object.
        MessageSchoolModel.DataBean.IDataBean.MessageOrgNoticeBean notice = list.get(position).getMessageOrgNotice();
        // Both texts are cleared because holders are reused. Otherwise the previous notice's
        // content and time would stay visible.
        if (notice == null) {
            holder.content.setText("");
            holder.time.setText("");
            return;
        }
        // The row's main text is the value of getFkOrgNotice.
        holder.content.setText(notice.getFkOrgNotice());
        holder.time.setText(Utils.timeFormat(notice.getCreateTime()));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView content, time;

        public ViewHolder(View v) {
            super(v);
            content = (TextView) v.findViewById(R.id.school_msg_content);
            time = (TextView) v.findViewById(R.id.school_msg_time);
            // 整行点击交给外部监听
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (onItemClickListener != null) {
                // Passes the current adapter position, which is NO_POSITION (-1) while updates are
                // pending.
                onItemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
