/*
 * Creates a purchase order for a video course and lets the user pay it through Alipay or WeChat.
 * initView shows the price from the "sum" extra and wires the pay button. initDatas posts the
 * course id, the user id and that same sum to HttpUrl.BuyVideo and keeps the returned order id in
 * id. The pay button sends that id either to pay, which forwards the Alipay reply to PayActivity,
 * or to HttpUrl.Wx, whose parsed WxModel feeds WXPay to build the WeChat PayReq. Both payment
 * paths depend on id having been filled by the order response first.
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
import school.longke.com.school.utils.SharedUtil;

public class VideoPayActivity extends BaseActivity {
    TextView price;
    RadioGroup radio_group;
    RadioButton rb_alipay,rb_wechat;
    TextView pay;
    /**
     * Order id taken from the BuyVideo response's data.id; it stays null until that response has
     * been parsed.
     */
    private String id;
    /**
     * Set by the Wx request callback and read by WXPay, which is called only after this field has
     * been assigned.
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

        // The "sum" extra is shown as-is after the yuan sign; initDatas sends the same string as
        // payPrice.
        price.setText(("¥")+getIntent().getStringExtra("sum"));
        setLister();
        // Alipay is preselected before the change listener is attached, so this initial check does
        // not go through onCheckedChanged.
        rb_alipay.setChecked(true);
        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                for(int j =0; j<radioGroup.getChildCount();j++){
                    if(checkedId == j){
                        ((RadioButton)radioGroup.getChildAt(checkedId)).setChecked(true);
                    }
                }
            }
        });
    }

    @Override
    public void initDatas() {
        RequestParams requestParams = new RequestParams(HttpUrl.BuyVideo);
        requestParams.addBodyParameter("fkVideoCourseId",getIntent().getStringExtra("videoCourseId"));
        requestParams.addBodyParameter("fkUserId",SharedUtil.getString(context,"userid"));
        requestParams.addBodyParameter("payPrice",getIntent().getStringExtra("sum"));
        x.http().post(requestParams, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject data = jsonObject.getJSONObject("data");
                    // Only data.id is kept. A reply without data or id throws JSONException, which
                    // is just logged, and id stays null.
                    id = data.getString("id");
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
    private void setLister() {
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Alipay takes precedence when checked. The WeChat branch runs only when Alipay is
                // not checked and WeChat is, and with neither checked the click does nothing.
                if (rb_alipay.isChecked()) {
                    pay(id);
                } else if (rb_wechat.isChecked()) {

                    RequestParams params = new RequestParams(HttpUrl.Wx);
                    params.addBodyParameter("orderId", id);
                    // clientType "student" is sent alongside the order id. The reply is parsed by
                    // Gson into WxModel and stored in the field before WXPay reads it.
                    params.addBodyParameter("clientType", "student");
                    x.http().post(params, new HttpCallBack() {
                        @Override
                        public void onSuccess(String result) {
                            super.onSuccess(result);
                            Gson gson = new Gson();
                            wxModel = gson.fromJson(result, WxModel.class);
                            // errcode is compared as a string, so only an exact "0" starts the
                            // WeChat payment; any other value just prints a marker line.
                            if ("0".equals(wxModel.getErrcode())) {
                                WXPay(id);
                            } else {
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
                try {
                    // Only the "msg" field of the Alipay reply is passed on, as PayActivity's
                    // "result" extra.
                    String result1 = new JSONObject(result).getString("msg");
                    Intent intent = new Intent(context, PayActivity.class);
                    intent.putExtra("result",result1);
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
        Log.e("regist ing~!","regist ing~!");
        // The app is registered with the same id it was created with, before any request is sent
        // through wxApi.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(this,"WX_APP_ID_PLACEHOLDER");
        wxApi.registerApp("WX_APP_ID_PLACEHOLDER");
        Log.e("regist ing~!","regist success");
        int wxSdkVersion = wxApi.getWXAppSupportAPI();
        // minimum WeChat API level that supports payment
        if (wxSdkVersion >= Build.PAY_SUPPORTED_SDK_INT) {
            Log.e("build support","rbuild support");
            PayReq req = new PayReq();
            // Every PayReq field is copied one-to-one from wxModel's data block, with packageValue
            // coming from getPackageX. If the installed WeChat reports an API level below the
            // payment threshold, no request is sent and the user is told nothing.
            WxModel.DataBean data = wxModel.getData();
            req.appId = data.getAppId();
            req.partnerId = data.getPartnerId();
            req.prepayId = data.getPrepayId();
            req.nonceStr = data.getNonceStr();
            req.timeStamp = data.getTimeStamp();
            req.packageValue = data.getPackageX();
            req.sign = data.getSign();
            Log.e("request start","request start");
            wxApi.sendReq(req);
            Log.e("request start","request end");
        }
    }
}
