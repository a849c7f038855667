/*
 * Renders one row per order. Each row holds a store name, a nested RecyclerView of the order's
 * goods and a line with the item count and total price. The holder stores the bound order id in a
 * field. Click handlers read that field, so the comment button opens the comment screen and any
 * goods item opens the details screen, both for the order currently bound. Each bind builds a
 * fresh OrderChildItemAdapter and recomputes the totals from the goods list.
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
import school.longke.com.school.activity.OrderCommentActivity;
import school.longke.com.school.activity.OrderDetailsActivity;
import school.longke.com.school.inface.OnItemClickListener;
import school.longke.com.school.model.OrderShopBean;

/**
 * 待评价订单：每行显示店铺名、商品列表和合计，"评价"按钮打开评论页，点商品打开订单详情。
 */
public class IndicatorCommentAdapter extends RecyclerView.Adapter<IndicatorCommentAdapter.MyHolder> {

    private List<OrderShopBean.DataBean.IDataBean> list;
    /**
     * Used to start both activities and to build the child layout manager.
     */
    private Context context;

    public IndicatorCommentAdapter(Context context, List<OrderShopBean.DataBean.IDataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_indicator_comment, parent, false);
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

    public class MyHolder extends RecyclerView.ViewHolder {

        private TextView tv_shop_name;
        private TextView tv_totals;
        private RecyclerView child_recycler;
        /**
         * Rewritten on every bind. The comment button's listener is created only once in the
         * constructor and reads this field when clicked, so it always uses the order now shown in
         * the holder.
         */
        private String orderId;

        public MyHolder(View itemView) {
            super(itemView);
            tv_shop_name = (TextView) itemView.findViewById(R.id.tv_shop_name);
            tv_totals = (TextView) itemView.findViewById(R.id.tv_totals);
            child_recycler = (RecyclerView) itemView.findViewById(R.id.child_recycler);
            // The layout manager and animator are set once per holder; binds only swap the child
            // adapter.
            initChildRecycler();

            //评价
            itemView.findViewById(R.id.tv_comment).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order id is the only extra passed to the comment screen.
                    Intent intent = new Intent(context, OrderCommentActivity.class);
                    intent.putExtra("orderId", orderId);
                    context.startActivity(intent);
                }
            });
        }

        public void setDatas(int position) {
            OrderShopBean.DataBean.IDataBean iDataBean = list.get(position);
            orderId = iDataBean.getId();
            List<OrderShopBean.DataBean.IDataBean.ListBean> iDataBeanList = iDataBean.getList();

            // A new child adapter is created on every bind, and it receives the goods list as is,
            // which may be null.
            OrderChildItemAdapter orderChildItemAdapter = new OrderChildItemAdapter(iDataBeanList);

            // Worked example: goods priced 12.5 × 2 and 3 × 1 give sumMoney 28.0 and sumCount 3. A
            // null or empty goods list leaves both at zero.
            double sumMoney = 0;
            int sumCount = 0;
            for (int i = 0; iDataBeanList != null && i < iDataBeanList.size(); i++) {
                sumMoney += iDataBeanList.get(i).getGoodSinglePrice() * iDataBeanList.get(i).getGoodCount();
                sumCount += iDataBeanList.get(i).getGoodCount();
            }
            // The "0.00" pattern always prints two decimals, so the example shows "共3件商品
            // 合计:28.00". An empty order shows "合计:0.00".
            tv_totals.setText("共" + sumCount + "件商品   合计:" + new DecimalFormat("0.00").format(sumMoney));
            child_recycler.setAdapter(orderChildItemAdapter);
            tv_shop_name.setText(iDataBean.getStoreName());

            // The position argument is ignored, so every goods item in the row opens the same
            // order.
            orderChildItemAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    Intent intent = new Intent(context, OrderDetailsActivity.class);
                    intent.putExtra("orderId", orderId);
                    // "3" 为待评价
                    intent.putExtra("flag", "3");
                    context.startActivity(intent);
                }
            });
        }

        private void initChildRecycler() {
            // Tells the child RecyclerView that adapter changes do not alter its own size, which
            // lets it skip relayout requests.
            child_recycler.setHasFixedSize(true);
            child_recycler.setItemAnimator(new DefaultItemAnimator());
            child_recycler.setLayoutManager(new LinearLayoutManager(context));
        }
    }
}
