/*
 * Shows friend-request notices with message text and formatted time. A notice with status 1 shows
 * agree and refuse buttons; every other status shows only the manage label. Agree posts the
 * request id with result 2, then marks the item status 2 and swaps the buttons for the label;
 * refuse posts result 3, then removes the item from the shared list. Both capture the item when
 * clicked and find it again after the reply, because positions can change while the request runs.
 * Taps on the whole row go, by adapter position, to an optional listener.
 */
package school.longke.com.school.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

import school.longke.com.school.R;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.inface.OnItemClickListener;
import school.longke.com.school.model.Notice;
import school.longke.com.school.utils.HttpCallBack;
import school.longke.com.school.utils.Utils;

public class FriendNoticeAdapter extends RecyclerView.Adapter<FriendNoticeAdapter.ViewHolder> {
    /**
     * Shared with the caller; refusals remove entries from it directly.
     */
    List<Notice.DataBean.IDataBean> list;
    Context context;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public FriendNoticeAdapter(Context context, List<Notice.DataBean.IDataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public FriendNoticeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_notice_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final FriendNoticeAdapter.ViewHolder holder, final int position) {
        // Status 1 is a pending request; only that case gets the agree and refuse click listeners.
        if (list.get(position).getStatus() == 1) {
            holder.tv_manger.setVisibility(View.GONE);
            holder.tv_agree.setVisibility(View.VISIBLE);
            holder.tv_refuse.setVisibility(View.VISIBLE);
            holder.tv_agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item is fetched by the holder's current position, so the request targets
                    // the row on screen at click time.
                    final Notice.DataBean.IDataBean item = list.get(holder.getAdapterPosition());
                    RequestParams params = new RequestParams(HttpUrl.ResolveMakeFriendApply);
                    params.addBodyParameter("makeFriendApplyId", item.getId());
                    // Result 2 is sent for agreeing; refusing sends 3, and the same endpoint
                    // handles both.
                    params.addBodyParameter("result", "2");
                    x.http().post(params, new HttpCallBack() {
                        @Override
                        public void onSuccess(String result) {
                            super.onSuccess(result);
                            // Agreeing keeps the row and marks the item agreed. The buttons are
                            // swapped for the manage label only while this holder still shows it.
                            item.setStatus(2);
                            // If the holder was recycled for another row, the positions differ and
                            // its views are left alone; the item still shows the label on its next
                            // bind because its status is no longer 1.
                            if (holder.getAdapterPosition() == list.indexOf(item)) {
                                holder.tv_agree.setVisibility(View.GONE);
                                holder.tv_refuse.setVisibility(View.GONE);
                                holder.tv_manger.setVisibility(View.VISIBLE);
                            }

                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            super.onError(ex, isOnCallback);
                        }

                    });
                }
            });
            holder.tv_refuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Notice.DataBean.IDataBean item = list.get(holder.getAdapterPosition());
                    RequestParams params = new RequestParams(HttpUrl.ResolveMakeFriendApply);
                    params.addBodyParameter("makeFriendApplyId", item.getId());
                    params.addBodyParameter("result", "3");
                    x.http().post(params, new HttpCallBack() {
                        @Override
                        public void onSuccess(String result) {
                            super.onSuccess(result);
                            // Looked up again after the reply; -1 means the item was already
                            // removed, so no removal is notified.
                            int index = list.indexOf(item);
                            if (index >= 0) {
                                list.remove(index);
                                notifyItemRemoved(index);
                            }
                            Log.e("refu", result);
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            super.onError(ex, isOnCallback);
                        }

                    });

                }
            });

        } else {
            // Sets all three views explicitly because a recycled holder may still show the buttons
            // from an earlier pending row.
            holder.tv_manger.setVisibility(View.VISIBLE);
            holder.tv_agree.setVisibility(View.GONE);
            holder.tv_refuse.setVisibility(View.GONE);
        }
        holder.tv_content.setText(list.get(position).getMessageContent());
        holder.tv_time.setText(Utils.timeFormat(list.get(position).getCreateTime()));

    }

    @Override
    public int getItemCount() {
        // Counts the list as it is now, including removals made by refusals.
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_content, tv_refuse, tv_agree, tv_time, tv_manger;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_refuse = (TextView) itemView.findViewById(R.id.tv_refuse);
            tv_agree = (TextView) itemView.findViewById(R.id.tv_agree);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_manger = (TextView) itemView.findViewById(R.id.tv_manger);
            // The row's own click goes to the optional item listener, apart from the button
            // listeners set during binding.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
