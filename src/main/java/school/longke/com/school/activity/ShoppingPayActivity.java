/*
 * Lets the user pay for an order by Alipay or WeChat, reading the displayed sum and the order id
 * from the launching intent. The pay button's listener picks a path from whichever radio button is
 * checked. The Alipay path posts the order id and hands the server's "msg" to PayActivity. The
 * WeChat path first posts the order id to fetch prepay data into wxModel, and only when its
 * errcode is "0" does WXPay build a PayReq from that stored data. wxModel is the state shared
 * between the request callback and WXPay, so WXPay must run after a successful fetch.
 */
package school.longke.com.school.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

import school.longke.com.school.R;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.model.WxModel;
import school.longke.com.school.utils.HttpCallBack;

public class ShoppingPayActivity extends BaseActivity {



    TextView price;
    RadioButton rb_alipay;
    RadioButton rb_wechat;
    RadioGroup radio_group;
    TextView pay;
    /**
     * Order id from the "id" extra, set in initDatas and read only when the pay button is clicked.
     */
    private String id;
    /**
     * Prepay reply from the WeChat request; WXPay reads its data, so it is null until that request
     * succeeds.
     */
    private WxModel wxModel;


    @Override
    public void initView() {
        setContentView(R.layout.activity_videopay);
        price = (TextView) findViewById(R.id.pay_price);
        rb_alipay = (RadioButton) findViewById(R.id.rb_alipay);
        rb_wechat = (RadioButton) findViewById(R.id.rb_wechat);
        pay = (TextView) findViewById(R.id.sure_pay);
        radio_group = (RadioGroup) findViewById(R.id.radio);
        // The sum extra is shown as given after a yen sign, e.g. "25.00" shows as "¥25.00".
        price.setText("¥" + getIntent().getStringExtra("sum"));
        setLister();
        // Alipay is checked by default, so a click with no change of choice takes the Alipay path.
        rb_alipay.setChecked(true);
        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < group.getChildCount(); i++) {
                    if (checkedId == i) {
                        final RadioButton rb = (RadioButton) group.getChildAt(checkedId);
                        rb.setChecked(true);
                    }
                }
            }
        });
    }

    @Override
    public void initDatas() {
        id = getIntent().getStringExtra("id");
    }

    private void setLister() {

        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rb_alipay.isChecked()) {
                    pay(id);
                } else if (rb_wechat.isChecked()) {
                    // Requests WeChat prepay data for this order; the parsed reply is kept in
                    // wxModel for WXPay to read.
                    RequestParams params = new RequestParams(HttpUrl.Wx);
                    params.addBodyParameter("orderId", id);
                    params.addBodyParameter("clientType", "student");
                    x.http().post(params, new HttpCallBack() {
                        @Override
                        public void onSuccess(String result) {
                            super.onSuccess(result);
                            Gson g = new Gson();
                            wxModel = g.fromJson(result, WxModel.class);
                            // Any errcode other than "0", including a null one, skips payment and
                            // only prints a marker line.
                            if ("0".equals(wxModel.getErrcode())) {
                                WXPay(id);

                            }else{
                                System.out.println("********************");
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            super.onError(ex, isOnCallback);
                            System.out.println("---------------");

                        }
                    });
                }
            }
        });
    }

    private void pay(String orderid) {

        RequestParams params = new RequestParams(HttpUrl.Alipay);
        params.addBodyParameter("orderId", orderid);
        x.http().post(params, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.e("sss", result);
                String jieguo = null;
                try {
                    // Only the "msg" string is forwarded; a reply without it throws JSONException,
                    // and PayActivity is not started.
                    jieguo = new JSONObject(result).getString("msg");
                    Intent intent = new Intent(context, PayActivity.class);
                    intent.putExtra("result", jieguo);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    private void WXPay(String orderId) {
        Log.e("regist ing~!", "regist ing~!");
        // A new IWXAPI is created and registered on each WeChat payment.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
        Log.e("regist ing~!", "regist success");
        // lowest WeChat API level that supports payment
        if (api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT) {
            Log.e("build support", "rbuild support");
            // Every PayReq field comes from the server's prepay data; if the installed WeChat is
            // below the supported level, nothing is sent and no message is shown.
            PayReq req = new PayReq();
            WxModel.DataBean data = wxModel.getData();
            req.appId = data.getAppId();
            req.partnerId = data.getPartnerId();
            req.prepayId = data.getPrepayId();
            req.nonceStr = data.getNonceStr();
            req.timeStamp = data.getTimeStamp();
            req.packageValue = data.getPackageX();
            req.sign = data.getSign();
            Log.e("request start", "request start");
            api.sendReq(req);
            Log.e("request start", "request end");
        }

    }

}
