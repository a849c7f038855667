/*
 * Lists unpaid orders, one RecyclerView row per store order, with that order's goods in a nested
 * list built by OrderChildItemAdapter. Binding goes from onBindViewHolder to MyHolder.setDatas,
 * which reads the order at the holder's adapter position, sums its goods into a rounded total and
 * wires the row's clicks to that order's id and total. The pay button and the nested goods items
 * open the pay and detail screens. The delete button asks for confirmation and posts the order id
 * to HttpUrl.DeleteOrder; the reply goes through the holder's Handler, which removes the row from
 * the shared list and notifies the adapter.
 */
package school.longke.com.school.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import school.longke.com.school.R;
import school.longke.com.school.activity.OrderBuyActivity;
import school.longke.com.school.activity.OrderDetailsActivity;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.http.HttpUtils;
import school.longke.com.school.inface.OnItemClickListener;
import school.longke.com.school.model.OrderShopBean;
import school.longke.com.school.model.ResponseMsgBean;

public class IndicatorPayingAdapter extends RecyclerView.Adapter<IndicatorPayingAdapter.MyHolder> {

    /**
     * Optional listener, told the adapter position whenever a bound row or its pay button is
     * clicked, before the pay screen opens.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Stored as passed in, not copied, so a successful delete removes the order from the caller's
     * list as well.
     */
    private List<OrderShopBean.DataBean.IDataBean> list;
    private Context context;

    public IndicatorPayingAdapter(Context context, List<OrderShopBean.DataBean.IDataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_indicator_paying, parent, false);

        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // The position argument is not passed on; setDatas looks up its order through
        // getAdapterPosition instead.
        holder.setDatas();


    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return list != null ? list.size() : 0;
    }

    /**
     * One order row. RecyclerView reuses holders, so orderId and total are overwritten on each
     * bind, and the click handlers read them only when tapped, so they always act on the order
     * shown at that moment.
     */
    public class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tv_shop_name;
        private TextView tv_status;
        private TextView tv_totals;
        private TextView tv_order_delete;
        private TextView tv_order_pay;
        private RecyclerView child_recycler;
        private AlertDialog alertDialog;
        private DisplayImageOptions options;
        private String orderId;

        {
            goodCount  = 0;
            goodPrice  = 0;
            sumMoney  = 0;
        }

        /**
         * After setDatas these hold the last goods line's count and unit price; only sumMoney
         * feeds the displayed total.
         */
        int goodCount ;
        double goodPrice ;
        double sumMoney ;
        // this row's rounded total, handed to its detail and pay screens
        double total;

        /**
         * Message codes that tell mHandler whether the delete succeeded or the request failed.
         */
        private final int MSG_SUCCESS = 2000;
        private final int MSG_FAILD = 4040;
        /**
         * Parsed delete reply, written in the network callback and read by mHandler for the
         * success toast.
         */
        private ResponseMsgBean msgInfoBean;

        /**
         * Created with no Looper argument, so it binds to the thread that builds the holder
         * (onCreateViewHolder runs on the main thread), and delete results change the list and
         * show toasts there rather than in the network callback.
         */
        private Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case MSG_SUCCESS:
                        // The backing list is changed before the notify call so that getItemCount
                        // already matches when RecyclerView asks for it. The deleted order is
                        // looked up, as the holder may show another row by now.
                        int position = list.indexOf(msg.obj);
                        list.remove(position);
                        notifyItemRemoved(position);
                        Toast.makeText(context, msgInfoBean.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                    case MSG_FAILD:
                        Toast.makeText(context, context.getString(R.string.conn_error), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };

        public MyHolder(View itemView) {
            super(itemView);

            tv_shop_name = (TextView) itemView.findViewById(R.id.tv_shop_name);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
            tv_totals = (TextView) itemView.findViewById(R.id.tv_totals);
            tv_order_delete = (TextView) itemView.findViewById(R.id.tv_order_delete);
            tv_order_pay = (TextView) itemView.findViewById(R.id.tv_order_pay);
            child_recycler = (RecyclerView) itemView.findViewById(R.id.child_recycler);

            initChildRecycler();

            // Wired once per holder; the dialog reads orderId and the adapter position only when
            // confirmed.
            tv_order_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDeleteDialog();

                }
            });
        }

        /**
         * Binds only swap the nested adapter, so the layout manager and animator are set once per
         * holder here.
         */
        private void initChildRecycler() {
            child_recycler.setHasFixedSize(true);
            child_recycler.setItemAnimator(new DefaultItemAnimator());
            child_recycler.setLayoutManager(new LinearLayoutManager(context));
        }


        public void setDatas() {
            final OrderShopBean.DataBean.IDataBean iDataBean = list.get(getAdapterPosition());
            orderId = list.get(getAdapterPosition()).getId();
            List<OrderShopBean.DataBean.IDataBean.ListBean> iDataBeanList = iDataBean.getList();

            // A fresh nested adapter for every bind keeps a reused holder from showing the
            // previous order's goods.
            OrderChildItemAdapter orderChildItemAdapter = new OrderChildItemAdapter(iDataBeanList);

            // the holder is reused for other rows, so start the sum afresh
            sumMoney = 0;
            int sumCount = 0;
            for (int i = 0; i < iDataBeanList.size(); i++) {
                goodCount  =iDataBeanList.get(i).getGoodCount();
                goodPrice = iDataBeanList.get(i).getGoodSinglePrice();
                // Example: lines of 2×12.5 and 1×3.25 give sumMoney 28.25 and sumCount 3.
                sumMoney += goodPrice * goodCount;
                sumCount += goodCount;
            }
            // Rounded half-up to two decimals, so 28.25 stays 28.25; the text uses double's own
            // string form, so a total of 10 shows as 10.0, not 10.00.
            BigDecimal bigDec= new BigDecimal(sumMoney);
            total = bigDec.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
            tv_totals.setText("共" + sumCount + "件商品   合计:" + total);
            child_recycler.setAdapter(orderChildItemAdapter);

            tv_shop_name.setText(iDataBean.getStoreName());

            // Both itemView and tv_order_pay route to onClick, where the switch on the view id
            // tells them apart.
            itemView.setOnClickListener(this);
            orderChildItemAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {

                    Intent intent = new Intent(context, OrderDetailsActivity.class);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("flag", "1");
                    // The price extra is the same rounded double shown in the row, turned into a
                    // string.
                    intent.putExtra("price",total+"");
                    context.startActivity(intent);
                    System.out.println(orderId + "adapter item");

                }
            });

            tv_order_pay.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // Fires for both row and pay clicks, before the pay screen is started.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(getAdapterPosition());
            }

            switch (v.getId()) {
                //付款
                case R.id.tv_order_pay:
                    Intent intent = new Intent(context, OrderBuyActivity.class);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("price",total+"");
                    context.startActivity(intent);
                    break;

            }
        }

        private void showDeleteDialog() {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            alertDialog = builder.create();
            // Inflated with no parent; the dialog becomes its container through setView.
            View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog, null);
            alertDialog.setView(view);

            final TextView yes = (TextView) view.findViewById(R.id.tv_sure);
            TextView no = (TextView) view.findViewById(R.id.tv_cancel);
            TextView content = (TextView) view.findViewById(R.id.tv_dialog_content);

            content.setText("确定要删除该订单吗?");

            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //点击'确定'按钮
                    alertDialog.dismiss();
                    // The order object is captured before the request so that mHandler can find it
                    // in the list by identity later, even if positions shift while the request is
                    // pending.
                    final OrderShopBean.DataBean.IDataBean order = list.get(getAdapterPosition());
                    FormBody body = new FormBody.Builder()
                            .add("orderId", orderId)
                            .build();
                    // Only the order id is sent; the reply decides whether the row is removed.
                    HttpUtils.asyncPost(HttpUrl.DeleteOrder, body, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            mHandler.sendEmptyMessage(MSG_FAILD);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {

                            // The body is read as text and parsed with Gson; a syntax error
                            // becomes a null bean, which takes the failure path below.
                            String result = response.body().string();
                            Log.e("aaa", result);
                            Gson gson = new Gson();
                            try {
                                msgInfoBean = gson.fromJson(result, ResponseMsgBean.class);
                            } catch (JsonSyntaxException e) {
                                msgInfoBean = null;
                            }
                            // Only errcode 0 removes the row. Any other errcode leaves the list
                            // unchanged and shows nothing; a reply that is not JSON or is empty
                            // shows the connection-error toast.
                            if (msgInfoBean == null) {
                                mHandler.sendEmptyMessage(MSG_FAILD);
                            } else if (msgInfoBean.getErrcode() == 0) {
                                // The captured order travels as msg.obj so mHandler can locate and
                                // remove it.
                                mHandler.obtainMessage(MSG_SUCCESS, order).sendToTarget();
                            }
                        }

                    });


                }
            });

            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });

            alertDialog.show();
        }
    }


}
