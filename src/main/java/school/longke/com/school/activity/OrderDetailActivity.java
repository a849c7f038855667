/*
 * Shows one order fetched by id through xUtils, with its store, total, time, delivery address and
 * item list. The "index" extra decides whether the bottom bar is visible and what its button says.
 * A click listener is attached only for index "1". Tapping the button then opens
 * ShoppingPayActivity with the order total and id, but only once the details have loaded.
 */
package school.longke.com.school.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import org.xutils.http.RequestParams;
import org.xutils.x;

import school.longke.com.school.R;
import school.longke.com.school.adapter.DetailShoppingAdapter;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.model.OrderDetail;
import school.longke.com.school.utils.HttpCallBack;
import school.longke.com.school.utils.Utils;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    RecyclerView recyclerview;
    TextView storename, sum, ordertime, ordercode, company, kuaiCode, name, tel, address, message, pay;
    LinearLayout ll_pay;
    /**
     * Null until the detail request succeeds and parses; onClick checks it before reading the
     * total.
     */
    OrderDetail detail;
    @Override
    public void initView() {
        setContentView(R.layout.activity_orderdetail);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        initRecycler(recyclerview, new LinearLayoutManager(context));
        storename = (TextView) findViewById(R.id.tv_store_name);
        sum = (TextView) findViewById(R.id.tv_sum);
        ordertime = (TextView) findViewById(R.id.tv_order_time);
        ordercode = (TextView) findViewById(R.id.tv_order_code);
        company = (TextView) findViewById(R.id.tv_company);
        kuaiCode = (TextView) findViewById(R.id.tv_danhao);
        name = (TextView) findViewById(R.id.tv_name);
        tel = (TextView) findViewById(R.id.tv_tel);
        address = (TextView) findViewById(R.id.tv_address);
        message = (TextView) findViewById(R.id.tv_message);
        ll_pay = (LinearLayout) findViewById(R.id.ll_pay);
        // For index "1" the bar gets a click listener. For "3" and "4" only the label changes, so
        // tapping it does nothing here. For "5" the bar is hidden, and any other value leaves it
        // as the layout defines.
        if ((getIntent().getStringExtra("index")).equals("1")) {
            ll_pay.setVisibility(View.VISIBLE);
            pay = (TextView) findViewById(R.id.tv_pay);
            pay.setOnClickListener(this);
        }
        else if ((getIntent().getStringExtra("index")).equals("3")) {
            ll_pay.setVisibility(View.VISIBLE);
            pay = (TextView) findViewById(R.id.tv_pay);
            pay.setText("评价");
        }else if ((getIntent().getStringExtra("index")).equals("4")) {
            ll_pay.setVisibility(View.VISIBLE);
            pay = (TextView) findViewById(R.id.tv_pay);
            pay.setText("查看退货");
        }
      else if ((getIntent().getStringExtra("index")).equals("5")) {
            ll_pay.setVisibility(View.GONE);
        }

    }

    @Override
    public void initDatas() {
        RequestParams requestParams = new RequestParams(HttpUrl.OrderDetail);
        // The orderId field is added only when the extra is not an empty string; otherwise the
        // request goes out with no order id.
        if (!"".equals(getIntent().getStringExtra("orderId")))
            requestParams.addBodyParameter("orderId", getIntent().getStringExtra("orderId"));
        x.http().post(requestParams, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("q detail", result);
                Gson gson = new Gson();
                detail = gson.fromJson(result, OrderDetail.class);
                // When the reply has no data object, the views keep their layout text and the list
                // keeps no adapter.
                if (detail.getData() == null) return;
                storename.setText(detail.getData().getStoreName());
                sum.setText("合计:" + detail.getData().getSumPrice());
                ordertime.setText(Utils.timeFormat( detail.getData().getCreateTime()));
                // The receiver name, phone and address are filled only when the reply includes an
                // address object.
                if (detail.getData().getUserAddress()!=null){
                    name.setText(detail.getData().getUserAddress().getName());
                    tel.setText(detail.getData().getUserAddress().getPhone());
                    address.setText(detail.getData().getUserAddress().getAddress());
                }
                // A new adapter is built from the item list of each successful reply and replaces
                // any earlier one.
                DetailShoppingAdapter adapter = new DetailShoppingAdapter(context, detail.getData().getList());
                recyclerview.setAdapter(adapter);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_pay:
                // The tap is ignored until a reply with data has arrived, since the total comes
                // from it.
                if (detail == null || detail.getData() == null) break;
                Intent intent=new Intent(context,ShoppingPayActivity.class);
                Log.e("sum",detail.getData().getSumPrice());
                // The total is passed on as the same string the server returned, with no
                // formatting.
                intent.putExtra("sum",detail.getData().getSumPrice());
                intent.putExtra("id",getIntent().getStringExtra("orderId"));
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
