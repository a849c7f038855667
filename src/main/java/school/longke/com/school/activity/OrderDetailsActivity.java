/*
 * Shows one order's details, loaded by id through xUtils, with the order header, delivery fields
 * and an item list. The reply is parsed in parseJson, which sends MSG_FILL_DATAS only when errcode
 * is "0". mHandler then calls fillDatas and sets an OrderDetailsAdapter on the list. The "flag"
 * extra sets the bottom bar and the tv_commit label, and onClick chooses what to open by reading
 * that label back.
 */
package school.longke.com.school.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

import school.longke.com.school.R;
import school.longke.com.school.adapter.OrderDetailsAdapter;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.model.OrderDetailsBean;
import school.longke.com.school.utils.HttpCallBack;
import school.longke.com.school.utils.Utils;

public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener {

    private OrderDetailsBean orderDetailsBean;
    private RecyclerView recyclerView;
    private TextView tv_shop_name, tv_order_date, tv_order_number, tv_order_state, tv_express,tv_express_num, tv_order_user,tv_user_phone, tv_introduce,tv_receive_location,tv_commit;
    private LinearLayout ll_buy, ll_receiver,ll_bottom_pay,ll_bottom_comment;
    private List<OrderDetailsBean> iData;
    private final int MSG_FILL_DATAS = 2000;
    /**
     * The price extra is not shown here and is only forwarded to OrderBuyActivity when paying.
     */
    private String orderId,flag,price;

    @Override
    public void initView() {
        setContentView(R.layout.activity_order_details);
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        tv_order_date = (TextView) findViewById(R.id.tv_order_date);
        tv_order_number = (TextView) findViewById(R.id.tv_order_number);
        tv_order_state = (TextView) findViewById(R.id.tv_order_state);
        tv_express = (TextView) findViewById(R.id.tv_express);
        tv_express_num = (TextView) findViewById(R.id.tv_express_num);
        tv_order_user = (TextView) findViewById(R.id.tv_order_user);
        tv_user_phone = (TextView) findViewById(R.id.tv_user_phone);
        tv_introduce = (TextView) findViewById(R.id.tv_introduce);
        tv_receive_location = (TextView) findViewById(R.id.tv_receive_location);
        tv_commit = (TextView) findViewById(R.id.tv_commit);
        ll_bottom_pay = (LinearLayout) findViewById(R.id.ll_bottom_pay);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        iData = new ArrayList<>();
        initRecycler(recyclerView, new LinearLayoutManager(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The click listener is set again on every onStart, replacing the previous one with the
        // same activity.
        tv_commit.setOnClickListener(this);
    }

    @Override
    public void initDatas() {
        orderId = getIntent().getStringExtra("orderId");
        flag = getIntent().getStringExtra("flag");
        price = getIntent().getStringExtra("price");
        // A null flag, or a value other than "1", "3", "4" or "5", leaves the bottom bar and its
        // label as the layout defines. "3" shows the bar with the layout's label.
        if (flag!=null){
            // The string set here must match the "支付" check in onClick, because onClick dispatches
            // on this text.
            if ("1".equals(flag)){//字符串变量值相等用equals()
                ll_bottom_pay.setVisibility(View.VISIBLE);
                tv_commit.setText("支付");
            }else if ("3".equals(flag)){
                ll_bottom_pay.setVisibility(View.VISIBLE);
            }else if ("4".equals(flag)){
                ll_bottom_pay.setVisibility(View.VISIBLE);
                // This label must also match the check in onClick, where it opens
                // RequestReturnGoodsActivity.
                tv_commit.setText("查看退货");
            }
            else if ("5".equals(flag)){
                ll_bottom_pay.setVisibility(View.GONE);
            }
        }

        RequestParams params = new RequestParams(HttpUrl.OrderDetail);
        params.addBodyParameter("orderId", orderId);
        x.http().post(params, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                parseJson(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    private void parseJson(String result) {
        Gson gson = new Gson();
        orderDetailsBean = gson.fromJson(result, OrderDetailsBean.class);
        // Any other errcode is dropped without a message, so the views keep their layout text and
        // the list stays empty.
        if ("0".equals(orderDetailsBean.getErrcode())) {
            // The views are filled in mHandler rather than here, so all filling happens on the
            // handler's thread.
            mHandler.sendEmptyMessage(MSG_FILL_DATAS);
        }
    }


    private void fillDatas() {
        OrderDetailsBean.DataBean data = orderDetailsBean.getData();
        tv_shop_name.setText(data.getStoreName());
        tv_order_date.setText(Utils.timeFormat(data.getCreateTime()));
        tv_order_number.setText(data.getId());
        String status = data.getStatus();
        // Status codes map to labels, for example "20" shows 待收货 and "50" shows 历史订单; an unknown
        // code leaves the label unchanged.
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
        tv_express.setText(data.getExpressCompany());
        tv_express_num.setText(data.getExpressNo());
        tv_receive_location.setText(data.getReceiveAddress());
        tv_order_user.setText(data.getReceiveName());
        tv_user_phone.setText(data.getReceivePhone());
        // The user's note from the order is shown in tv_introduce.
        tv_introduce.setText(data.getUserComment());

    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_FILL_DATAS:
                    fillDatas();
                    OrderDetailsBean.DataBean data = orderDetailsBean.getData();
                    // The same item list is passed to the adapter, which replaces any adapter set
                    // earlier.
                    List<OrderDetailsBean.DataBean.ListBean> list = data.getList();
                    iData.add(orderDetailsBean);
                    OrderDetailsAdapter adapter = new OrderDetailsAdapter(OrderDetailsActivity.this, list);
                    recyclerView.setAdapter(adapter);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
         // The action depends only on the label text. For example, flag "1" gives "支付", which
         // opens OrderBuyActivity with price and orderId, and "查看退货" opens the return screen. Any
         // other label does nothing.
         String commitContent=tv_commit.getText().toString();
        if ("支付".equals(commitContent)){
            Intent intent=new Intent(OrderDetailsActivity.this,OrderBuyActivity.class);
            intent.putExtra("price",price);
            intent.putExtra("orderId",orderId);
            System.out.println(orderId);
            startActivity(intent);
        }else if ("查看退货".equals(commitContent)){
            Intent returnIntent=new Intent(OrderDetailsActivity.this,RequestReturnGoodsActivity.class);
            returnIntent.putExtra("orderId",orderId);
            startActivity(returnIntent);
        }
    }
}
