/*
 * Sells a VIP membership plan. initDatas fetches the price list, shows the first plan's price and
 * total, and creates an order for that plan right away, so the returned order id is waiting in the
 * id field before the user pays. The pay button sends that id either to the Alipay URL, whose msg
 * text is handed to PayActivity, or to the WeChat prepay URL. When that prepay reply has errcode
 * "0", it is stored in wxModel and turned into a PayReq. The id and wxModel fields are shared by
 * these asynchronous callbacks, so each payment step relies on the earlier response having
 * arrived.
 */
package school.longke.com.school.activity;

import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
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

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

import school.longke.com.school.R;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.model.VipPriceModel;
import school.longke.com.school.model.WxModel;
import school.longke.com.school.utils.HttpCallBack;
import school.longke.com.school.utils.SharedUtil;
import school.longke.com.school.utils.SpanStrUtils;

public class MonthlyPaymentActivity extends BaseActivity {
    TextView pay;
    RadioGroup radio_group;
    RadioButton rb_alipay, rb_wechat;
    TextView month, total;
    /**
     * Parsed price-list reply; list holds its plans, and only the entry at index 0 is ever read.
     */
    VipPriceModel priceModel;
    List<VipPriceModel.DataBean.IDataBean> list;
    /**
     * Order id from the BuyVip reply; it stays null until that reply is parsed, and both pay
     * branches read whatever it holds at click time.
     */
    private String id;
    /**
     * Last WeChat prepay reply; WXPay reads its data, which is why the success callback assigns it
     * before calling WXPay.
     */
    private WxModel wxModel;

    @Override
    public void initView() {
        setContentView(R.layout.activity_monthly_payment);
        rb_alipay = (RadioButton) findViewById(R.id.rb_alipay);
        rb_wechat = (RadioButton) findViewById(R.id.rb_wechat);
        pay = (TextView) findViewById(R.id.tv_pay);
        month = (TextView) findViewById(R.id.tv_month_price);
        total = (TextView) findViewById(R.id.tv_total);
        radio_group = (RadioGroup) findViewById(R.id.radio);
        setLister();
        // Alipay is preselected, so tapping pay without touching the group takes the Alipay
        // branch.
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

    @Override
    public void initDatas() {
        // The price list is requested with no body parameters.
        RequestParams params = new RequestParams(HttpUrl.PriceList);
        x.http().post(params, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.e("ree", result);
                Gson gson = new Gson();
                priceModel = gson.fromJson(result, VipPriceModel.class);
                // The order is created for the first plan as soon as prices arrive, before any tap
                // on pay, so the user never chooses among several plans.
                list = priceModel.getData().getIData();
                buy(list.get(0).getId());
                // Builds the label from the first plan, e.g. price "30" and sumMonth "3" give
                // "30元/3个月".
                String data = list.get(0).getPrice() + "元/" + list.get(0).getSumMonth() + "个月";
                // The span runs from 0 to the index of the last 元, so for "30元/3个月" it covers
                // indices 0 to 2, the price digits "30".
                SpannableString str = SpanStrUtils.colorSpan(data, 0, data.lastIndexOf("元")
                        , getResources().getColor(R.color.attention)
                        , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                month.setText(str);
                // With price "30" the total reads "总额¥:30"; it shows the same first plan as the
                // label.
                total.setText("总额¥:" + list.get(0).getPrice());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * Posts the stored user id and the chosen plan id to BuyVip, and on success keeps the new
     * order's id for the pay handlers.
     */
    private void buy(String ids) {
        RequestParams requestParams = new RequestParams(HttpUrl.BuyVip);
        requestParams.addBodyParameter("fkUserId", SharedUtil.getString(context, "userid"));
        requestParams.addBodyParameter("vipPriceId", ids);
        x.http().post(requestParams, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    // Expects {"data":{"id":...}}; a missing key throws JSONException, which is
                    // only printed, so id keeps its previous value (null at first).
                    JSONObject data = new JSONObject(result).getJSONObject("data");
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

    /**
     * Only the pay button gets a listener here; the payment route is chosen inside it from the
     * radio state.
     */
    private void setLister() {
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The route is decided when the button is tapped, not when the radio selection
                // changes.
                if (rb_alipay.isChecked()) {
                    pay(id);
                }else {
                    // WeChat route: asks the server for prepay parameters for the current order
                    // id, tagged with clientType "student".
                    RequestParams requestParams = new RequestParams( HttpUrl.Wx );
                    requestParams.addBodyParameter( "orderId",id);
                    requestParams.addBodyParameter("clientType","student");


                    x.http().post(requestParams, new HttpCallBack(){
                        @Override
                        public void onSuccess(String result) {
                            super.onSuccess(result);

                            Gson gson = new Gson();
                            wxModel = gson.fromJson(result, WxModel.class);

                            // errcode is compared as the string "0"; any other value only prints a
                            // marker line and sends nothing to WeChat.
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
            }
        });
    }

    /**
     * Posts the order id to the Alipay URL, reads the top-level msg field and passes it to
     * PayActivity as the "result" extra; a reply without msg opens nothing.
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


    private void WXPay(String orderId){
        // The API object is created and registered with the same app id before its support level
        // is checked.
        IWXAPI wxApi = WXAPIFactory.createWXAPI( this,"YOUR_WX_APP_ID");
        wxApi.registerApp("YOUR_WX_APP_ID");
        // lowest WeChat API level that supports payment
        if(wxApi.getWXAppSupportAPI()>=Build.PAY_SUPPORTED_SDK_INT){
            PayReq payReq=new PayReq();

            // Every PayReq field is copied one to one from the prepay data; note that packageX
            // feeds packageValue.
            WxModel.DataBean data = wxModel.getData();

            payReq.appId= data.getAppId();
            payReq.partnerId= data.getPartnerId();
            payReq.prepayId= data.getPrepayId();
            payReq.nonceStr= data.getNonceStr();
            payReq.timeStamp= data.getTimeStamp();
            payReq.packageValue= data.getPackageX();
            payReq.sign= data.getSign();

            // sendReq hands the signed request to WeChat; this method neither waits for nor reads
            // the payment outcome.
            wxApi.sendReq(payReq);
        }
    }
}
