/*
 * Lists promotion reward entries. Each row shows the item's name, the reward amount after a fixed
 * label and currency sign, and the creation time through Utils.timeFormat. There are no images and
 * no click handling, and the caller's list is used by reference.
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
import school.longke.com.school.model.TuiGuang;
import school.longke.com.school.utils.Utils;

/**
 * 推广奖励（课程/活动分享共用）：每行显示分享的名称、奖励金额和时间。
 */
public class TuiGuangKeChengAdaper extends RecyclerView.Adapter<TuiGuangKeChengAdaper.ViewHolder> {
    List<TuiGuang.DataBean.IDataBean> list;

    /**
     * The context is ignored.
     */
    public TuiGuangKeChengAdaper(Context context, List<TuiGuang.DataBean.IDataBean> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_tui_guang_ke_cheng, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TuiGuang.DataBean.IDataBean item = list.get(position);
        holder.title.setText(item.getName());
        // The amount is concatenated without rounding or formatting: money "5" shows "奖励:¥5".
        holder.money.setText("奖励:¥" + item.getMoney());
        holder.time.setText(Utils.timeFormat(item.getCreateTime()));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, money, time;

        public ViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.tuiguang_kecheng_title);
            money = (TextView) v.findViewById(R.id.tuiguang_kecheng_money);
            time = (TextView) v.findViewById(R.id.tuiguang_kecheng_time);
        }
    }
}
