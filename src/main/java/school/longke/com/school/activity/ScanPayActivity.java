/*
 * Pays a scanned payee an amount the user types, by Alipay or WeChat. The scan extra is a JSON
 * string whose id names the payee. The confirm button posts a transfer, and the new transfer id
 * from the reply goes to payTransfer, which either requests an Alipay result or fetches WeChat
 * prepay data and hands it to the WeChat SDK. Each step runs inside the previous request's success
 * callback, so when one fails no later step runs.
 */
package school.longke.com.school.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import school.longke.com.school.utils.SharedUtil;

public class ScanPayActivity extends BaseActivity {
    EditText money;
    TextView sure;
    private String scan;
    /**
     * Payee id parsed from the scan JSON; stays null if the scan is not JSON with an id.
     */
    private String id;
    RadioButton rb_alipay, rb_wechat;
    RadioGroup radio_group;
    /**
     * Prepay data from the WeChat order endpoint; set in its callback and read by WXPay, so WXPay
     * must run after that assignment.
     */
    private WxModel wxModel;
    /**
     * Transfer id returned by the transfer request; it is the order id paid by either method.
     */
    private String id1;

    @Override
    public void initView() {
        setContentView(R.layout.activity_sao_pay);
        money = (EditText) findViewById(R.id.tv_money);
        sure = (TextView) findViewById(R.id.pay_method);
        rb_alipay = (RadioButton) findViewById(R.id.rb_alipay);
        rb_wechat = (RadioButton) findViewById(R.id.rb_wechat);
        radio_group = (RadioGroup) findViewById(R.id.radio);
        money.setText("");
        // Read here but parsed in initDatas, so initView has to run first.
        scan = getIntent().getStringExtra("scan");
        setLister();
        // Alipay is the default, so payTransfer takes the Alipay branch unless WeChat is chosen.
        rb_alipay.setChecked(true);
        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                for (int j = 0; j < radioGroup.getChildCount(); j++) {
                    if (i == j) {
                        RadioButton button = (RadioButton) radioGroup.getChildAt(i);
                        button.setChecked(true);
                    }
                }
            }
        });
    }

    @Override
    public void initDatas() {
        try {
            JSONObject jsontext = new JSONObject(scan);
            id = jsontext.getString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setLister() {
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RequestParams params = new RequestParams(HttpUrl.ZhuanZhang);
                // The payer comes from shared preferences "userid" and the payee from the scan;
                // empty amount text stops before any request, and the amount is otherwise sent as
                // typed.
                params.addBodyParameter("fkUserId", SharedUtil.getString(context, "userid"));
                params.addBodyParameter("fkAcceptId", id);
                if (TextUtils.isEmpty(money.getText().toString())) {
                    Toast.makeText(context, "金额不能为空", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    params.addBodyParameter("money", money.getText().toString());
                }

                x.http().post(params, new HttpCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        try {
                            JSONObject object = new JSONObject(result);
                            // The transfer id sits under data.id; a reply lacking it only prints a
                            // stack trace and no payment starts.
                            JSONObject object1 = object.getJSONObject("data");
                            id1 = object1.getString("id");
                            // The new transfer's data.id is stored under the shared key "id", and
                            // the payment below pays this id.
                            SharedUtil.putString(context, "id", id1);
                            payTransfer(id1);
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
        });
    }

    /**
     * Chooses the channel from the radio buttons as they are when the transfer reply arrives; if
     * neither is checked, nothing is paid.
     */
    private void payTransfer(final String orderId) {
        if (rb_alipay.isChecked()) {
            pay(orderId);
        } else if (rb_wechat.isChecked()) {
            RequestParams params1 = new RequestParams(HttpUrl.Wx);
            params1.addBodyParameter("orderId", orderId);
            params1.addBodyParameter("clientType", "student");
            x.http().post(params1, new HttpCallBack() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    Gson gson = new Gson();
                    wxModel = gson.fromJson(result, WxModel.class);
                    // errcode is compared as a string; only "0" continues to the SDK call, and
                    // other codes just print a marker line.
                    if ("0".equals(wxModel.getErrcode())) {
                        WXPay(orderId);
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

    private void pay(String orderid) {
        RequestParams params = new RequestParams(HttpUrl.Alipay);
        params.addBodyParameter("orderId", orderid);
        x.http().post(params, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.e("sss", result);
                try {
                    JSONObject object = new JSONObject(result);
                    // The reply's msg is passed unchanged to PayActivity as the "result" extra; a
                    // non-JSON reply starts nothing.
                    String jieguo = object.getString("msg");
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
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        msgApi.registerApp("YOUR_WX_APP_ID");
        Log.e("regist ing~!", "regist success");
        // Sends only when the installed WeChat reports pay support at or above the SDK's pay
        // level; otherwise the method ends without telling the user.
        if (msgApi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT) {
            Log.e("build support", "rbuild support");

            PayReq request = new PayReq();
            final WxModel.DataBean dataBean = wxModel.getData();
            // Each PayReq field is copied from the server's prepay data; packageValue comes from
            // getPackageX.
            request.appId = dataBean.getAppId();
            request.partnerId = dataBean.getPartnerId();
            request.prepayId = dataBean.getPrepayId();
            request.nonceStr = dataBean.getNonceStr();
            request.timeStamp = dataBean.getTimeStamp();
            request.packageValue = dataBean.getPackageX();
            request.sign = dataBean.getSign();
            Log.e("request start", "request start");
            msgApi.sendReq(request);
            Log.e("request start", "request end");
        }

    }
}
