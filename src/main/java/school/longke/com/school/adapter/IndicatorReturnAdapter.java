/*
 * Lists orders in the return state, one row per store order, with its goods in a nested
 * RecyclerView from OrderChildItemAdapter. onBindViewHolder hands off to MyHolder.setDatas, which
 * reads the order at the holder's adapter position and shows the store name and a two-decimal
 * total. It then wires three clicks: the whole row reports its position to the optional
 * OnItemClickListener, a nested goods item opens OrderDetailsActivity with flag "4", and the
 * return-reason button opens RequestReturnGoodsActivity. Every handler reads the holder's orderId
 * field when tapped, so it acts on the order bound at that moment.
 */
package school.longke.com.school.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.DecimalFormat;
import java.util.List;

import school.longke.com.school.R;
import school.longke.com.school.activity.OrderDetailsActivity;
import school.longke.com.school.activity.RequestReturnGoodsActivity;
import school.longke.com.school.inface.OnItemClickListener;
import school.longke.com.school.model.OrderShopBean;
import school.longke.com.school.model.ResponseMsgBean;

public class IndicatorReturnAdapter extends RecyclerView.Adapter<IndicatorReturnAdapter.MyHolder> {

    /**
     * Held as passed in, not copied; a null list shows no rows.
     */
    private List<OrderShopBean.DataBean.IDataBean> list;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public IndicatorReturnAdapter(Context context, List<OrderShopBean.DataBean.IDataBean> iData) {
        this.context = context;
        this.list = iData;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_indicator_return, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // setDatas finds its order through getAdapterPosition, not through the position argument.
        holder.setDatas();
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    /**
     * One order row, reused by RecyclerView, so orderId is rewritten on every bind.
     */
    public class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final int MSG_SUCCESS = 2000;
        private final int MSG_FAILD = 4040;
        private ImageView goodsPic;
        private TextView tv_totals;
        private TextView tv_shop_name;
        private RecyclerView child_recycler;
        private DisplayImageOptions options;
        private String orderId;
        private AlertDialog alertDialog;
        private TextView tv_status;
        private ResponseMsgBean msgInfoBean;


        public MyHolder(View itemView) {
            super(itemView);

            goodsPic = (ImageView) itemView.findViewById(R.id.iv_pic);
            tv_totals = (TextView) itemView.findViewById(R.id.tv_totals);
            tv_shop_name = (TextView) itemView.findViewById(R.id.tv_shop_name);
            child_recycler = (RecyclerView) itemView.findViewById(R.id.child_recycler);

            initChildRecycler();
            // Built once per holder; images are cached in memory and on disk and decoded as
            // RGB_565, which takes two bytes per pixel.
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true) // 缓存至内存
                    .cacheOnDisk(true) // 缓存至本地
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();


            // The row click goes to onClick, which only forwards the adapter position.
            itemView.setOnClickListener(this);
        }

        public void setDatas() {
            final OrderShopBean.DataBean.IDataBean iDataBean = list.get(getAdapterPosition());
            orderId = list.get(getAdapterPosition()).getId();
            List<OrderShopBean.DataBean.IDataBean.ListBean> iDataBeanList = iDataBean.getList();

            // A new nested adapter for each bind keeps a reused holder from showing the old
            // order's goods.
            OrderChildItemAdapter orderChildItemAdapter = new OrderChildItemAdapter(iDataBeanList);

            double sumMoney = 0;
            int sumCount = 0;
            for (int i = 0; i < iDataBeanList.size(); i++) {
                int goodCount = iDataBeanList.get(i).getGoodCount();
                double goodPrice = iDataBeanList.get(i).getGoodSinglePrice();
                // Example: lines of 3×4.5 and 1×2 give sumMoney 15.5.
                sumMoney += goodPrice * goodCount;
                sumCount += goodCount;
            }
            // The "0.00" pattern always prints two decimals, so 15.5 shows as 15.50; DecimalFormat
            // rounds half-even by default.
            tv_totals.setText("合计:" + new DecimalFormat("0.00").format(sumMoney));
            child_recycler.setAdapter(orderChildItemAdapter);

            tv_shop_name.setText(iDataBean.getStoreName());

            itemView.setOnClickListener(this);

            orderChildItemAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {

                    Intent intent = new Intent(context, OrderDetailsActivity.class);
                    intent.putExtra("orderId", orderId);
                    // This list passes flag "4"; the paying list passes "1" together with a price.
                    intent.putExtra("flag", "4");
                    context.startActivity(intent);
                }
            });
            //申请退货原因
            itemView.findViewById(R.id.tv_return_reason).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, RequestReturnGoodsActivity.class);
                    intent.putExtra("orderId", orderId);
                    context.startActivity(intent);
                }
            });
        }

        @Override
        public void onClick(View v) {
            // Null-checked because setOnItemClickListener is optional.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(getAdapterPosition());
            }
        }

        /**
         * The layout manager and animator are set once per holder, since binds only swap the
         * adapter.
         */
        private void initChildRecycler() {
            child_recycler.setHasFixedSize(true);
            child_recycler.setItemAnimator(new DefaultItemAnimator());
            child_recycler.setLayoutManager(new LinearLayoutManager(context));
        }
    }
}
