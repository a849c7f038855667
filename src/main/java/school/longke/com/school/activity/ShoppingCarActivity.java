/*
 * Shows the cart page from the app's assets in a WebView and serves its script through a bridge
 * named "hello". The bridge passes the user id to the page, opens goods details, closes the
 * screen, and starts Alipay or WeChat Pay for an order. For payment, the order id goes to the
 * server. Then either the msg field of the reply opens PayActivity, or the WeChat prepay reply is
 * stored in wxModel and WXPay sends it to the WeChat client. Every link the page follows stays
 * inside the WebView.
 */
package school.longke.com.school.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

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

public class ShoppingCarActivity extends BaseActivity {

    WebView webView;
    String id;
    /**
     * Holds the latest WeChat order reply between the wx callback and WXPay.
     */
    private WxModel wxModel;

    @Override
    public void initView() {
        setContentView(R.layout.shoppingcar);
        // User id is read here, before the page loads; showAndroid later passes it to the page.
        id = SharedUtil.getString(context, "userid");
        webView = ((WebView) findViewById(R.id.webview));
    }

    @Override
    public void initDatas() {


        webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // The bridge is registered before loadUrl, so the page can find window.hello once its
        // script runs.
        webView.addJavascriptInterface(new JSMethod(), "hello");
        webView.setVerticalScrollbarOverlay(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link, whatever its host, loads in this WebView; returning true stops the
                // WebView from loading it a second time.
                view.loadUrl(url);
                return true;
            }


        });
        webView.loadUrl("file:///android_asset/onlingshopping/shopcar.html");
    }

    public class JSMethod {
        @JavascriptInterface
        public void showAndroid() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Bridge calls arrive off the UI thread, so the WebView call is posted; the id
                    // goes between the quote marks exactly as read.
                    webView.loadUrl("javascript:show('" + id + "')");
                }
            });
        }

        @JavascriptInterface
        public void helloJs(String orderid) {
            // A null or empty order id starts no payment.
            if (!TextUtils.isEmpty(orderid)) {
                pay(orderid);
            }
        }

        @JavascriptInterface
        public void wxPay(String orderid) {
            if (!TextUtils.isEmpty(orderid)) {

                wx(orderid);
            }
        }

        @JavascriptInterface
        public void gotoDetails(String id) {
            Intent intent = new Intent(context, GoodsDetailsActivity.class);
            intent.putExtra("goodsId", id);
            startActivity(intent);
        }

        @JavascriptInterface
        public void back() {
            // Closes the cart and returns to the screen that opened it.
            finish();
        }

    }

    //进行支付宝支付
    private void pay(String orderid) {
        Log.e("orderid", orderid);
        //这里传的是订单ID（orderid）
        RequestParams params = new RequestParams(HttpUrl.Alipay);
        // Alipay flow: only the order id is sent to the server.
        params.addBodyParameter("orderId", orderid);
        x.http().post(params, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);

                Log.e("sss", result);

                JSONObject json = null;
                try {
                    json = new JSONObject(result);
                    // The msg field becomes PayActivity's result extra. A malformed reply prints
                    // the JSONException and opens nothing.
                    String jieguo = json.getString("msg");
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

    /**
     * 获取微信支付信息并进行微信支付
     *
     * @param id 订单ID
     */
    public void wx(final String id) {
        RequestParams params = new RequestParams(HttpUrl.Wx);
        //这里传的是订单ID
        params.addBodyParameter("orderId", id);
        // The server returns WeChat Pay fields for this order.
        params.addBodyParameter("clientType", "student");
        x.http().post(params, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);

                Log.e("id", result);
                Gson gson = new Gson();
                wxModel = gson.fromJson(result, WxModel.class);


                // Only errcode "0" continues, and the reply's data must already be in wxModel when
                // WXPay runs.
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

    /**
     * 微信客户端进行支付
     *
     * @param orderId 订单ID
     */
    private void WXPay(String orderId) {
        //创建微信api
        Log.e("regist ing~!", "regist ing~!");
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        //注册APP到微信
        api.registerApp("YOUR_WX_APP_ID");
        Log.e("regist ing~!", "regist success");
        //判断当前微信版本是否支持微信支付
        if (api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT) {

            Log.e("build support", "rbuild support");
            // Reached only when the installed WeChat supports payment; otherwise nothing happens.
            PayReq request = new PayReq();
            // Fields go to the WeChat client as the server sent them, since the sign comes with
            // them.
            WxModel.DataBean data = wxModel.getData();
            //微信开放平台的APPID
            request.appId = data.getAppId();
            //商家id
            request.partnerId = data.getPartnerId();
            request.prepayId = data.getPrepayId();
            request.nonceStr = data.getNonceStr();
            request.timeStamp = data.getTimeStamp();
            request.packageValue = data.getPackageX();
            request.sign = data.getSign();
            Log.e("request start", "request start");
            api.sendReq(request);
            Log.e("request start", "request end");
        }
    }

}
