/*
 * Payment screen for one order. It reads the order id and price from the intent, shows the price,
 * and lets the user choose Alipay or WeChat through two toggle views that set flag. onPay posts
 * the order id to the server endpoint for the chosen method. For Alipay, the returned "msg" is
 * passed to PayActivity. For WeChat, the response is parsed into wxPayBean and a Handler message
 * triggers building and sending a PayReq through wxApi. progressDialog, flag and wxPayBean are
 * shared between these steps.
 */
package school.longke.com.school.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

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

public class OrderBuyActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_price;
    private TextView tv_total_money;
    private String orderId;
    private String money;
    private TextView tv_alipay;
    private TextView tv_weixin;
    /**
     * Holds PAY_METHOD_ALIY or PAY_METHOD_WECHAT. It is set to Alipay in initDatas and changed
     * only by onClick.
     */
    private int flag;
    /**
     * A new dialog is created on every onResume, so onPay always uses the one made for the current
     * resume.
     */
    private ProgressDialog progressDialog;
    private final int MSG_WX_SUCCESS = 2000;
    private final int PAY_METHOD_ALIY = 1;
    private final int PAY_METHOD_WECHAT = 2;
    private IWXAPI wxApi;
    /**
     * Written by the WeChat request callback and read by the Handler after MSG_WX_SUCCESS.
     */
    private WxModel wxPayBean;

    @Override
    public void initView() {
        setContentView(R.layout.activity_order_buy);

        orderId = getIntent().getStringExtra("orderId");
        money = getIntent().getStringExtra("price");

        tv_total_money = (TextView) findViewById(R.id.tv_total_money);
        tv_alipay = (TextView) findViewById(R.id.tv_alipay);
        tv_weixin = (TextView) findViewById(R.id.tv_weixin);
        tv_price = (TextView) findViewById(R.id.tv_price);

        tv_alipay.setOnClickListener(this);
        tv_weixin.setOnClickListener(this);
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // 将该app注册到微信
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }
    @Override
    protected void onResume() {
        super.onResume();
        progressDialog = new ProgressDialog(this);
    }

    @Override
    public void initDatas() {
        flag = PAY_METHOD_ALIY;
        // A missing price shows zero. Otherwise the raw string is appended, so "12.50" becomes
        // "¥12.50".
        if (money == null) {
            tv_price.setText("¥0.00");
        } else {
            tv_price.setText("¥" + money);
        }
    }

    public void onPay(View view) {
        // The Alipay request runs asynchronously. The dialog is dismissed and the screen finished
        // as soon as the request is queued, and PayActivity is opened later from the callback.
        if (flag == PAY_METHOD_ALIY) {
            progressDialog.setMessage("正在打开支付宝支付,请稍后...");
            progressDialog.show();
            pay(orderId);
            progressDialog.dismiss();
            finish();
        } else if (flag == PAY_METHOD_WECHAT) {
            progressDialog.setMessage("正在打开微信支付,请稍后...");
            progressDialog.show();
            // The WeChat branch posts the order id with clientType "student". The dialog stays
            // open until the Handler or onError closes it.
            RequestParams requestParams = new RequestParams(HttpUrl.Wx);
            requestParams.addBodyParameter("orderId", orderId);
            requestParams.addBodyParameter("clientType", "student");
            x.http().post(requestParams, new HttpCallBack() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    Gson gson = new Gson();
                    wxPayBean = gson.fromJson(result, WxModel.class);
                    // The parsed response is kept in wxPayBean and handled in handleMessage.
                    mHandler.sendEmptyMessage(MSG_WX_SUCCESS);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // On failure the dialog is closed and a connection-error toast is shown, and
                    // no payment request is sent.
                    super.onError(ex, isOnCallback);
                    progressDialog.dismiss();
                    Toast.makeText(context, getString(R.string.conn_error), Toast.LENGTH_SHORT).show();
                }
            });

        }

    }

    /***
     * 支付
     *
     * @param orderid
     */

    private void pay(String orderid) {
        // Posts the order id to the Alipay endpoint. The "msg" string in the JSON reply is
        // forwarded to PayActivity as "result".
        RequestParams requestParams = new RequestParams(HttpUrl.Alipay);
        requestParams.addBodyParameter("orderId", orderid);
        x.http().post(requestParams, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.e("sss", result);
                try {
                    JSONObject ar = new JSONObject(result);
                    String jieguo = ar.getString("msg");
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

    @Override
    public void onClick(View v) {
        // Records the chosen method and swaps the selected and unselected backgrounds between the
        // two options.
        switch (v.getId()) {
            case R.id.tv_alipay:
                flag = PAY_METHOD_ALIY;
                tv_alipay.setBackgroundResource(R.mipmap.pay_select);
                tv_weixin.setBackgroundResource(R.mipmap.pay_unselect);
                break;
            case R.id.tv_weixin:
                flag = PAY_METHOD_WECHAT;
                tv_weixin.setBackgroundResource(R.mipmap.pay_select);
                tv_alipay.setBackgroundResource(R.mipmap.pay_unselect);
                break;
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_WX_SUCCESS:
                    progressDialog.dismiss();
                    // Only an errcode of "0" leads to a payment request. Any other code shows the
                    // server's message.
                    if ("0".equals(wxPayBean.getErrcode())) {
                        System.out.println("regist success");
                        // 微信客户端需支持支付接口
                        if (wxApi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT) {
                            System.out.println("build support");
                            // Each field of the server's data block is copied into the PayReq
                            // unchanged, including the sign the server computed.
                            PayReq payReq = new PayReq();
                            WxModel.DataBean data = wxPayBean.getData();
                            payReq.appId = data.getAppId();
                            payReq.partnerId = data.getPartnerId();
                            payReq.prepayId = data.getPrepayId();
                            payReq.nonceStr = data.getNonceStr();
                            payReq.timeStamp = data.getTimeStamp();
                            payReq.packageValue = data.getPackageX();
                            payReq.sign = data.getSign();
                            wxApi.sendReq(payReq);
                        } else {
                            Toast.makeText(context, "对不起,您的微信版本过低,不支持该功能,请升级您的微信版本!", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(context, wxPayBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
