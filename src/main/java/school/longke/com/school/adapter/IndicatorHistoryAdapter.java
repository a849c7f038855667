/*
 * Renders one row per past order with a store name, a status label, a nested list of goods and a
 * count-and-total line. The status code is turned into a label by statusName. The holder keeps the
 * bound order id for its click handler, which opens a read-only details screen. Every bind creates
 * a new child adapter and recomputes the totals from the order's goods.
 */
package school.longke.com.school.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

import school.longke.com.school.R;
import school.longke.com.school.activity.OrderDetailsActivity;
import school.longke.com.school.inface.OnItemClickListener;
import school.longke.com.school.model.OrderShopBean;

/**
 * 历史订单：每行显示店铺名、订单状态、商品列表和合计，点商品打开订单详情（只查看）。
 */
public class IndicatorHistoryAdapter extends RecyclerView.Adapter<IndicatorHistoryAdapter.MyHolder> {

    private List<OrderShopBean.DataBean.IDataBean> list;
    private Context context;

    public IndicatorHistoryAdapter(Context context, List<OrderShopBean.DataBean.IDataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_indicator_history, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        holder.setDatas(position);
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    /**
     * 状态码与各列表的筛选一致：10 待付款，20 待收货，40 待评价，1000 起为退货。
     */
    private String statusName(String status) {
        // equals is called on the literal, so a null status falls through all checks without
        // throwing.
        if ("10".equals(status)) {
            return "待付款";
        } else if ("20".equals(status)) {
            return "待收货";
        } else if ("40".equals(status)) {
            return "待评价";
        } else if ("1000".equals(status)) {
            return "退货申请中";
        } else if ("1015".equals(status)) {
            return "商户拒绝退款";
        } else if ("1020".equals(status)) {
            return "退款成功";
        }
        // Any code not listed above, including null, is labelled as completed. For example, "1015"
        // yields "商户拒绝退款", while an unknown code yields "已完成".
        return "已完成";
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        private TextView tv_shop_name;
        private TextView tv_status;
        private TextView tv_totals;
        private RecyclerView child_recycler;
        /**
         * Overwritten on each bind and read by the click handler at click time, so the handler
         * opens the order currently displayed.
         */
        private String orderId;

        public MyHolder(View itemView) {
            super(itemView);
            tv_shop_name = (TextView) itemView.findViewById(R.id.tv_shop_name);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
            tv_totals = (TextView) itemView.findViewById(R.id.tv_totals);
            child_recycler = (RecyclerView) itemView.findViewById(R.id.child_recycler);
            // The layout manager and animator are set once here. setDatas only replaces the
            // adapter.
            initChildRecycler();
        }

        public void setDatas(int position) {
            OrderShopBean.DataBean.IDataBean iDataBean = list.get(position);
            orderId = iDataBean.getId();
            List<OrderShopBean.DataBean.IDataBean.ListBean> iDataBeanList = iDataBean.getList();

            // A fresh child adapter is built for each bind from the order's goods list, which may
            // be null.
            OrderChildItemAdapter orderChildItemAdapter = new OrderChildItemAdapter(iDataBeanList);

            // Worked example: one good priced 9.9 × 3 gives sumMoney 29.7 and sumCount 3. A null
            // goods list skips the loop and leaves both at zero.
            double sumMoney = 0;
            int sumCount = 0;
            for (int i = 0; iDataBeanList != null && i < iDataBeanList.size(); i++) {
                sumMoney += iDataBeanList.get(i).getGoodSinglePrice() * iDataBeanList.get(i).getGoodCount();
                sumCount += iDataBeanList.get(i).getGoodCount();
            }
            // DecimalFormat("0.00") forces two decimals, so the example reads "共3件商品   合计:29.70".
            tv_totals.setText("共" + sumCount + "件商品   合计:" + new DecimalFormat("0.00").format(sumMoney));
            child_recycler.setAdapter(orderChildItemAdapter);
            tv_shop_name.setText(iDataBean.getStoreName());
            // The raw status string is mapped to its label through statusName.
            tv_status.setText(statusName(iDataBean.getStatus()));

            // The child position is not used, so every goods item opens the details of the whole
            // order.
            orderChildItemAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    Intent intent = new Intent(context, OrderDetailsActivity.class);
                    intent.putExtra("orderId", orderId);
                    // "5" 隐藏底部按钮
                    intent.putExtra("flag", "5");
                    context.startActivity(intent);
                }
            });
        }

        private void initChildRecycler() {
            // The child list is declared fixed-size, so changes to its content do not request a
            // relayout of the parent row.
            child_recycler.setHasFixedSize(true);
            child_recycler.setItemAnimator(new DefaultItemAnimator());
            child_recycler.setLayoutManager(new LinearLayoutManager(context));
        }
    }
}
