/*
 * Pays for a course. The pay button checks the contact name and phone, then init posts a
 * StudentPay order built from intent extras (courseId, sum, orderGuideId), the stored user id and
 * those contact fields. The order id in that reply is kept in id. Depending on which radio button
 * is checked when the reply arrives, it goes either to the Alipay URL, whose msg opens
 * PayActivity, or to the WeChat prepay URL, whose reply fills wxModel before WXPay builds a PayReq
 * from it. Here the order is created only after a valid tap, never on load.
 */
package school.longke.com.school.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class MyActivityPay extends BaseActivity {
    LinearLayout pay;
    ImageView back;
    TextView price;
    EditText pay_name,pay_tel;
    RadioGroup radio_group;
    RadioButton rb_alipay, rb_wechat;
    /**
     * Order id from the StudentPay reply; the chained Alipay or WeChat request reads it.
     */
    String id;
    /**
     * Prepay reply that WXPay reads; it is assigned just before WXPay is called.
     */
    private WxModel wxModel;
    /**
     * name and phone are copied from the inputs on every tap, before validation; init sends these
     * fields, not the views' current text.
     */
    private String name;
    private String phone;

    @Override
    public void initView() {
        setContentView(R.layout.activity_pay);
        pay = (LinearLayout) findViewById(R.id.sure_pay);
        back = (ImageView) findViewById(R.id.back);
        rb_alipay = (RadioButton) findViewById(R.id.rb_alipay);
        rb_wechat = (RadioButton) findViewById(R.id.rb_wechat);
        radio_group = (RadioGroup) findViewById(R.id.radio);
        pay_name = (EditText) findViewById(R.id.pay_name);
        pay_tel = (EditText) findViewById(R.id.pay_tel);
        price = (TextView)findViewById(R.id.pay_price);
        // Prefixes the "sum" extra with the yuan sign; the same extra is sent as sumPrice, so the
        // shown and submitted amounts come from one source.
        price.setText("\u00a5" + getIntent().getStringExtra("sum"));
        setLister();
        // Alipay is the default, so without a change the Alipay branch runs.
        rb_alipay.setChecked(true);
        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < group.getChildCount(); i++) {
                    if (checkedId == i) {
                        ((RadioButton) group.getChildAt(checkedId)).setChecked(true);
                    }
                }
            }
        });
    }

    /**
     * Nothing loads up front; the only requests start from a valid tap on pay.
     */
    @Override
    public void initDatas() {

    }

    /**
     * Creates the order and, in its callback, starts the chosen payment route with the returned
     * id.
     */
    private void init() {
        RequestParams requestParams = new RequestParams(HttpUrl.StudentPay);
        requestParams.addBodyParameter("courseId", getIntent().getStringExtra("courseId"));
        requestParams.addBodyParameter("userId", SharedUtil.getString(context, "userid"));
        requestParams.addBodyParameter("sumPrice", getIntent().getStringExtra("sum"));
        requestParams.addBodyParameter("contactName",name);
        requestParams.addBodyParameter("contactPhone",phone);
        // TextUtils.isEmpty is true for both null and "", and in both cases an empty string is
        // sent, so the orderGuideId parameter is always present.
        String orderGuideId = getIntent().getStringExtra("orderGuideId");
        if (TextUtils.isEmpty( orderGuideId )){
            requestParams.addBodyParameter("orderGuideId", "");

        }else{
            requestParams.addBodyParameter( "orderGuideId", orderGuideId );
        }

        x.http().post(requestParams, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.e("ss", result);
                try {
                    // Expects {"data":{"id":...}}; on JSONException the error is printed and
                    // neither payment route starts.
                    JSONObject data = new JSONObject(result).getJSONObject("data");
                    id = data.getString("id");
                    // The radio is read in the response callback, so a change made between the tap
                    // and the reply decides the route.
                    if (rb_alipay.isChecked()) {
                        pay(id);
                    } else{

                        // This inner requestParams shadows the StudentPay one and asks for WeChat
                        // prepay parameters for the new order.
                        RequestParams requestParams = new RequestParams( HttpUrl.Wx );
                        requestParams.addBodyParameter( "orderId",id);
                        requestParams.addBodyParameter("clientType","student");


                        x.http().post(requestParams, new HttpCallBack() {
                            @Override
                            public void onSuccess(String result) {
                                super.onSuccess(result);

                                Gson gson = new Gson();
                                wxModel = gson.fromJson(result, WxModel.class);

                                // Only errcode "0" leads to WXPay; otherwise a marker line is
                                // printed and the user sees nothing.
                                if ( "0".equals( wxModel.getErrcode() )) {
                                    WXPay(id);
                                }else
                                {
                                    System.out.println("********************");
                                }
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                super.onError(ex, isOnCallback);
                                System.out.println("---------------");
                            }
                        } );

                    }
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
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name = pay_name.getText().toString();
                phone = pay_tel.getText().toString();
                // The name is checked first, then the phone, so at most one toast appears per tap.
                // Text made only of spaces passes, since isEmpty tests only length.
                if (TextUtils.isEmpty( pay_name.getText().toString() )){
                    Toast.makeText(context,"联系人不能为空",Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty( pay_tel.getText().toString() )){
                    Toast.makeText(context,"联系电话不能为空",Toast.LENGTH_SHORT).show();
                }else {
                    init();
                }
            }
        });
    }

    /**
     * Posts the order id to the Alipay URL and forwards the reply's msg to PayActivity as the
     * "result" extra; a reply without msg opens nothing.
     */
    private void pay(String orderid) {
        RequestParams requestParams = new RequestParams(HttpUrl.Alipay);
        requestParams.addBodyParameter("orderId", orderid);
        x.http().post(requestParams, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.e("sss", result);
                try {
                    String jieguo = new JSONObject(result).getString("msg");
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

    //微信支付
    private void WXPay(String orderId){
        Log.e("regist ing~!", "regist ing~!");
        // Creates and registers the API object with the same app id before checking whether the
        // installed WeChat supports payment.
        IWXAPI wxApi = WXAPIFactory.createWXAPI( this,"YOUR_WX_APP_ID");
        wxApi.registerApp("YOUR_WX_APP_ID");
        Log.e("regist ing~!", "regist success");

        // lowest WeChat API level that supports payment
        if(wxApi.getWXAppSupportAPI()>=Build.PAY_SUPPORTED_SDK_INT){
            Log.e("build support", "rbuild support");

            PayReq payReq=new PayReq();

            // Reads the prepay data stored in wxModel by the callback that called this method;
            // packageX feeds packageValue.
            WxModel.DataBean data = wxModel.getData();

            payReq.appId= data.getAppId();
            payReq.partnerId= data.getPartnerId();
            payReq.prepayId= data.getPrepayId();
            payReq.nonceStr= data.getNonceStr();
            payReq.timeStamp= data.getTimeStamp();
            payReq.packageValue= data.getPackageX();
            payReq.sign= data.getSign();
            Log.e("request start", "request start");
            wxApi.sendReq(payReq);
            Log.e("request start", "request end");
        }
    }
}
