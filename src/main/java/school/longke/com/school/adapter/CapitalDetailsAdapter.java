/*
 * RecyclerView adapter that binds each funds record to three text views: its remark, its creation
 * time formatted by Utils.timeFormat, and its amount with a ¥ prefix. Rows have no click handling,
 * and the context argument is not used.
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
import school.longke.com.school.model.TiXianModel;
import school.longke.com.school.utils.Utils;

/**
 * 资金明细：每行显示说明、时间和金额。
 */
public class CapitalDetailsAdapter extends RecyclerView.Adapter<CapitalDetailsAdapter.ViewHolder> {
    List<TiXianModel.DataBean.IDataBean> list;

    public CapitalDetailsAdapter(Context context, List<TiXianModel.DataBean.IDataBean> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_capital_details, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TiXianModel.DataBean.IDataBean item = list.get(position);
        holder.remark.setText(item.getRemark());
        holder.time.setText(Utils.timeFormat(item.getCreateTime()));
        // The amount is joined to the string as the model gives it, with no rounding or fixed
        // decimals.
        holder.money.setText("¥" + item.getMoney());
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView remark, time, money;

        public ViewHolder(View v) {
            super(v);
            remark = (TextView) v.findViewById(R.id.capital_remark);
            time = (TextView) v.findViewById(R.id.capital_time);
            money = (TextView) v.findViewById(R.id.capital_money);
        }
    }
}
