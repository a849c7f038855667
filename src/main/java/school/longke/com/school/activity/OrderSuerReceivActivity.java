/*
 * Shows one order's details and lets the buyer confirm receipt. initDatas posts the order id from
 * the launching intent to the order-detail endpoint. parseJson turns the reply into
 * orderDetailsBean and, on errcode "0", signals mHandler, which fills the header text views and
 * gives the order's item list to the RecyclerView. The confirm action opens a yes/no dialog. Yes
 * posts the same order id to the receive-confirm endpoint, and a zero errcode makes mHandler open
 * the comment screen with that id. Network replies reach the views only through mHandler messages
 * or runOnUiThread.
 */
package school.longke.com.school.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import school.longke.com.school.R;
import school.longke.com.school.adapter.OrderDetailsAdapter;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.http.HttpUtils;
import school.longke.com.school.model.OrderDetailsBean;
import school.longke.com.school.model.ResponseMsgBean;
import school.longke.com.school.utils.Utils;

public class OrderSuerReceivActivity extends BaseActivity {
    private TextView tv_shop_name;
    private TextView tv_order_date, tv_order_number;
    private TextView tv_order_state;
    private TextView tv_express, tv_express_num;
    private TextView tv_order_user;
    private TextView tv_user_phone;
    private LinearLayout ll_receiver;
    private TextView tv_introduce, tv_receive_location;
    private RecyclerView recyclerView;
    private List<OrderDetailsBean> iData;
    private OrderDetailsBean orderDetailsBean;
    private TextView tv_commit;
    private String orderId;
    private ResponseMsgBean msgInfoBean;
    /**
     * Message codes for mHandler: order details parsed, receipt confirmed, and network failure of
     * the confirm request.
     */
    private final int MSG_FILL_DATAS = 2000;
    private final int MSG_SUCCESS = 2001;
    private final int MSG_FAILD = 4040;
    /**
     * Created with the activity, so its messages are handled on the main thread; this is where
     * results from the HTTP callbacks become view updates.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_FAILD:
                    Toast.makeText(OrderSuerReceivActivity.this, getString(R.string.conn_error), Toast.LENGTH_SHORT).show();
                    break;
                case MSG_FILL_DATAS:
                    fillDatas();
                    // Both fillDatas and this branch read orderDetailsBean, which parseJson has
                    // set before it sends MSG_FILL_DATAS.
                    OrderDetailsBean.DataBean data = orderDetailsBean.getData();
                    List<OrderDetailsBean.DataBean.ListBean> list = data.getList();
                    iData.add(orderDetailsBean);
                    // A new adapter is built from the order's item list each time details arrive;
                    // the header views are filled separately by fillDatas above.
                    OrderDetailsAdapter adapter = new OrderDetailsAdapter(OrderSuerReceivActivity.this, list);
                    recyclerView.setAdapter(adapter);
                    break;
                case MSG_SUCCESS:
                    //跳转至评论
                    Intent intent = new Intent(OrderSuerReceivActivity.this, OrderCommentActivity.class);
                    // The comment screen receives the id of the order that was just confirmed.
                    intent.putExtra("orderId", orderId);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Copies the order header from orderDetailsBean into the text views; it is called only from
     * the MSG_FILL_DATAS branch, so the bean is already parsed.
     */
    private void fillDatas() {
        OrderDetailsBean.DataBean data = orderDetailsBean.getData();
        tv_shop_name.setText(data.getStoreName());
        // createTime goes through Utils.timeFormat before it is displayed.
        String timeFormat = Utils.timeFormat(data.getCreateTime());
        tv_order_date.setText(timeFormat);
        tv_order_number.setText(data.getId());
        String status = data.getStatus();
        // Status codes map to labels: 10 awaiting payment, 20 awaiting delivery, 30 awaiting
        // review, 40 awaiting return, 50 history; any other value leaves the label as the layout
        // set it.
        if ("10".equals(status)) {
            tv_order_state.setText("待付款");
        } else if ("20".equals(status)) {
            tv_order_state.setText("待收货");
        } else if ("30".equals(status)) {
            tv_order_state.setText("待评价");
        } else if ("40".equals(status)) {
            tv_order_state.setText("待退货");
        } else if ("50".equals(status)) {
            tv_order_state.setText("历史订单");
        }
        // Courier name and tracking number are cleared rather than filled from the bean.
        tv_express.setText("");
        tv_express_num.setText("");
        tv_order_user.setText(data.getReceiveName());
        tv_user_phone.setText(data.getReceivePhone());
        tv_introduce.setText(data.getUserComment());

    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_order_details_receiver);
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);   // 店名
        tv_order_date = (TextView) findViewById(R.id.tv_order_date);   //订单日期
        tv_order_number = (TextView) findViewById(R.id.tv_order_number);   //订单编号
        tv_order_state = (TextView) findViewById(R.id.tv_order_state);   //订单状态
        tv_express = (TextView) findViewById(R.id.tv_express);   //快递公司
        tv_express_num = (TextView) findViewById(R.id.tv_express_num);   //快递单号
        tv_order_user = (TextView) findViewById(R.id.tv_order_user);   //   用户
        tv_user_phone = (TextView) findViewById(R.id.tv_user_phone);   //联系方式
        tv_introduce = (TextView) findViewById(R.id.tv_introduce);   //商品信息
        tv_commit = (TextView) findViewById(R.id.tv_commit);   //确定支付
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        iData = new ArrayList<>();
        // The list view is handed to initRecycler together with a LinearLayoutManager before any
        // adapter exists; the adapter is set later in the MSG_FILL_DATAS branch.
        initRecycler(recyclerView, new android.support.v7.widget.LinearLayoutManager(this));
    }

    /**
     * Takes a View, the signature Android needs for a click handler declared in a layout; it only
     * opens the dialog, and the order changes only if the user picks yes.
     */
    public void onSurePay(View view) {
        //弹出确认收货,同意付款
        showConfirmReceiveDialog();
    }

    @Override
    public void initDatas() {
        // This id is reused by the receive-confirm request in showConfirmReceiveDialog.
        orderId = getIntent().getStringExtra("orderId");
        FormBody body = new FormBody.Builder()
                .add("orderId", orderId)
                .build();
        asyncHttp4Post(HttpUrl.OrderDetail, body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A connection failure only shows a toast, run on the UI thread, and leaves the
                // views empty.
                OrderSuerReceivActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        OrderSuerReceivActivity.this.toastUtils(getString(R.string.conn_error));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                parseJson(result);
            }
        });
    }

    /**
     * Parses the detail reply into orderDetailsBean; only errcode "0", compared as a string,
     * triggers the UI fill, and any other code is dropped without a message.
     */
    private void parseJson(String result) {
        Gson gson = new Gson();
        orderDetailsBean = gson.fromJson(result, OrderDetailsBean.class);
        if ("0".equals(orderDetailsBean.getErrcode())) {
            mHandler.sendEmptyMessage(MSG_FILL_DATAS);
        }

    }

    private void showConfirmReceiveDialog() {
        // The dialog uses the layout_dialog view, whose yes and no text views act as its buttons
        // instead of builder buttons.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(OrderSuerReceivActivity.this).inflate(R.layout.layout_dialog, null);
        alertDialog.setView(view);
        final TextView yes = (TextView) view.findViewById(R.id.tv_sure);
        final TextView no = (TextView) view.findViewById(R.id.tv_cancel);
        TextView content = (TextView) view.findViewById(R.id.tv_dialog_content);
        content.setText("我已收到货,同意付款!");
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request starts, so a slow reply leaves nothing on
                // screen to tap again.
                alertDialog.dismiss();
                FormBody formBody = new FormBody.Builder()
                        .add("orderId", orderId)
                        .build();
                HttpUtils.asyncPost(HttpUrl.ORDER_SURE_RECEIVE, formBody, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Failure is routed through mHandler because this callback may run off the
                        // main thread, where the toast can't be shown directly.
                        mHandler.sendEmptyMessage(MSG_FAILD);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String result = response.body().string();
                        Gson gson = new Gson();
                        msgInfoBean = gson.fromJson(result, ResponseMsgBean.class);
                        // Here errcode is compared as an int, whereas parseJson compares a string;
                        // a nonzero code ends the flow with no message.
                        if (msgInfoBean.getErrcode() == 0) {
                            mHandler.sendEmptyMessage(MSG_SUCCESS);

                        }
                    }
                });

            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }
}
