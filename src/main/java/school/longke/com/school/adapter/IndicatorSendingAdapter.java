/*
 * Lists orders that are awaiting receipt, one row per store order, with its goods in a nested
 * RecyclerView from OrderChildItemAdapter. onBindViewHolder calls MyHolder.setDatas, which reads
 * the order at the holder's adapter position into orderId. It then shows the store name, the goods
 * count and a two-decimal total, and sets the status text. The confirm button, wired once in the
 * holder constructor, and a tap on any nested goods item both open OrderSuerReceivActivity with
 * the current orderId.
 */
package school.longke.com.school.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.DecimalFormat;
import java.util.List;

import school.longke.com.school.R;
import school.longke.com.school.activity.OrderSuerReceivActivity;
import school.longke.com.school.inface.OnItemClickListener;
import school.longke.com.school.model.OrderShopBean;
import school.longke.com.school.model.ResponseMsgBean;

public class IndicatorSendingAdapter extends RecyclerView.Adapter<IndicatorSendingAdapter.MyHolder> {

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Held by reference as passed in; a null list gives zero rows.
     */
    private List<OrderShopBean.DataBean.IDataBean> list;
    private Context context;

    public IndicatorSendingAdapter(Context context, List<OrderShopBean.DataBean.IDataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_indicator_sending, parent, false);

        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        holder.setDatas();


    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    /**
     * One order row; holders are reused, so orderId always reflects the most recent bind.
     */
    public class MyHolder extends RecyclerView.ViewHolder {

        private TextView tv_shop_name;
        private TextView tv_status;
        private TextView tv_totals;
        private TextView tv_sure;
        private RecyclerView child_recycler;
        private AlertDialog alertDialog;
        private DisplayImageOptions options;
        private String orderId;

        private final int MSG_SUCCESS = 2000;
        private final int MSG_FAILD = 4040;
        private ResponseMsgBean msgInfoBean;

        public MyHolder(View itemView) {
            super(itemView);

            tv_shop_name = (TextView) itemView.findViewById(R.id.tv_shop_name);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
            tv_totals = (TextView) itemView.findViewById(R.id.tv_totals);
            // Wired once per holder, but the intent reads orderId at tap time, so it follows
            // whichever order was bound last.
            itemView.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OrderSuerReceivActivity.class);
                    intent.putExtra("orderId",orderId);
                    context.startActivity(intent);
                }
            });
            child_recycler = (RecyclerView) itemView.findViewById(R.id.child_recycler);
            initChildRecycler();

        }

        private void initChildRecycler() {
            child_recycler.setHasFixedSize(true);
            child_recycler.setItemAnimator(new DefaultItemAnimator());
            child_recycler.setLayoutManager(new LinearLayoutManager(context));
        }


        public void setDatas() {
            final OrderShopBean.DataBean.IDataBean iDataBean = list.get(getAdapterPosition());
            orderId = list.get(getAdapterPosition()).getId();
            List<OrderShopBean.DataBean.IDataBean.ListBean> iDataBeanList = iDataBean.getList();

            // A fresh nested adapter per bind replaces the previous order's goods.
            OrderChildItemAdapter orderChildItemAdapter = new OrderChildItemAdapter(iDataBeanList);

            double sumMoney = 0;
            int sumCount = 0;
            for (int i = 0; i < iDataBeanList.size(); i++) {
                int goodCount = iDataBeanList.get(i).getGoodCount();
                double goodPrice = iDataBeanList.get(i).getGoodSinglePrice();
                sumMoney += goodPrice * goodCount;
                // Example: lines of 2×7.25 and 3×1 give sumMoney 17.5 and sumCount 5, shown as
                // 共5件商品   合计:17.50.
                sumCount += goodCount;
            }
            tv_totals.setText("共" + sumCount + "件商品   合计:" + new DecimalFormat("0.00").format(sumMoney));
            child_recycler.setAdapter(orderChildItemAdapter);

            tv_shop_name.setText(iDataBean.getStoreName());

            // Only status "40" sets tv_status; for any other status the text is left unchanged.
            // Putting the constant first means a null status simply fails the test.
            if ("40".equals(iDataBean.getStatus())) {
                tv_status.setText("待付款");
            }


            // A nested item tap opens the same receipt screen as the confirm button, with no flag
            // or price.
            orderChildItemAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {

                    Intent intent = new Intent(context, OrderSuerReceivActivity.class);
                    intent.putExtra("orderId",orderId);
                    context.startActivity(intent);
                }
            });
        }
    }


}
