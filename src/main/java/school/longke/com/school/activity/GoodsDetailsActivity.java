/*
 * Loads a local HTML product page into a WebView and exposes a JavaScript bridge named "hello"
 * that the page calls to navigate, pay and share. The bridge object JSMethod is an inner class, so
 * it shares the activity's webView, id, goodsId and wxApi. id comes from the stored "userid",
 * goodsId from the launching intent, and wxApi from initWX right after super.onCreate. Bridge
 * methods run off the UI thread, so those that touch the WebView or the dialog post to it with
 * runOnUiThread. WeChat payment goes through an OkHttp callback and returns to the main looper
 * through a Handler message.
 */
package school.longke.com.school.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

import school.longke.com.school.R;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.http.HttpUtils;
import school.longke.com.school.model.WxModel;
import school.longke.com.school.utils.HttpCallBack;
import school.longke.com.school.utils.SharedUtil;

public class GoodsDetailsActivity extends BaseActivity {

    private WebView webView;
    /**
     * Stored "userid", read in initDatas and passed into the page's show and get calls.
     */
    private String id;
    /**
     * The "goodsId" extra from the launching intent; used by showGoodsId, both WeChat share links
     * and sinaShare.
     */
    private String goodsId;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWX();

    }
    @Override
    public void initView() {
        setContentView(R.layout.activity_goods_details);
        goodsId = getIntent().getStringExtra("goodsId");
        webView = (WebView) findViewById(R.id.webview);
    }

    //微信支付
    private IWXAPI wxApi;
    private void initWX(){
        // The third argument turns off the SDK's signature check. The same app id is then
        // registered so that later sendReq calls for payment and sharing are routed to WeChat.
        wxApi = WXAPIFactory.createWXAPI(this , "YOUR_WX_APP_ID" , false);
        wxApi.registerApp("YOUR_WX_APP_ID");
    }

    //新浪微博
    private boolean isInstalledWeibo;
    private int supportApiLevel;
    private SsoHandler ssoHandler;
    private IWeiboShareAPI weiboShareAPI;

    @Override
    public void initDatas() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setBlockNetworkImage(false);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 设置与Js交互的权限
        webSettings.setJavaScriptEnabled(true);
        // The mixed-content setter exists only from API 21, hence the version check before calling
        // it.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setVerticalScrollbarOverlay(true);
        // 本地页面在WebView内加载,其他链接交给系统/第三方浏览器打开
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links under android_asset stay in this WebView. Any other URL goes to an
                // ACTION_VIEW intent, and returning true in both branches stops the WebView from
                // loading it as well. If no app can open the link, the exception is printed and
                // nothing happens.
                if (url != null && url.startsWith("file:///android_asset/")) {
                    view.loadUrl(url);    //通过loadUrl加载，即还在本WebView中加载
                    return true;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (android.content.ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        id = SharedUtil.getString(this, "userid");
        //载入js
        webView.addJavascriptInterface(new JSMethod(this), "hello");
        webView.loadUrl("file:///android_asset/onlingshopping/dancedetail.html");
    }

    public class JSMethod {

        private Context context;
        private WxModel wxPayBean;//微信支付结构体
        /**
         * The what code that wxPay's OkHttp callback sends and the handler matches.
         */
        private final int MSG_WX_PAY = 2000;
        /**
         * Created with its message in the constructor, shown when wxPay starts, and dismissed when
         * the handler gets MSG_WX_PAY.
         */
        ProgressDialog progressDialog;//微信支付进度
        public JSMethod(Context context) {

            this.context = context;
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("正在开启微信,请稍后...");
        }

        @JavascriptInterface
        public void gotoDetails(String goodsId){
            System.out.println("details");
            Intent intent = new Intent(context , GoodsDetailsActivity.class);
            intent.putExtra("goodsId" , goodsId);
            startActivity(intent);
        }

        @JavascriptInterface
        public void onBack(){
            finish();
        }
        @JavascriptInterface
        public void showAndroid() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    webView.loadUrl("javascript:show('" + id + "')");
                    System.out.println("***********-*-*-*-*-");
                }
            });
        }

        @JavascriptInterface
        public void showGoodsId(){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Both values travel as one comma-joined string, so the page must split them.
                    // For example, id "7" and goodsId "15" give get('7,15').
                    webView.loadUrl("javascript:get('" + id + "," + goodsId +"')");
                    System.out.println("*********goodsId**-*-*-*-*-"+goodsId);
                }
            });
        }


        //支付宝支付
        @JavascriptInterface
        public void helloJs(String orderId) {
            System.out.println("****" + orderId);
            // A null or empty orderId is ignored and no request is made.
            if (!TextUtils.isEmpty(orderId)) {
                System.out.println("-----------------------------");
                pay(orderId);
            }
        }

        /**
         * Posts orderId to HttpUrl.Alipay and opens PayActivity with the reply's "msg" as the
         * "result" extra. If the reply is not JSON or lacks msg, only a stack trace is printed and
         * no screen opens.
         */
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

        //微信支付
        @JavascriptInterface
        public void wxPay(String orderId) {
            System.out.println(orderId + "**************************************");
            // The dialog is shown on the UI thread because this method runs on the bridge thread.
            // The form posts orderId with clientType "student" through OkHttp.
            if (!TextUtils.isEmpty(orderId)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.show();
                    }
                });
                FormBody formBody = new FormBody.Builder()
                        .add("orderId", orderId)
                        .add("clientType", "student")
                        .build();
                HttpUtils.asyncPost(HttpUrl.Wx, formBody, new Callback() {

                    @Override
                    public void onFailure(Call call,final IOException e) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // OkHttp calls onFailure on a background thread, so the conn_error
                                // toast is posted to the UI thread.
                                Toast.makeText(context,getString(R.string.conn_error), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call,Response response) throws IOException {
                        // The body is read and parsed on OkHttp's callback thread. Only then is
                        // MSG_WX_PAY sent, so the handler always sees the wxPayBean from this
                        // reply.
                        String result = response.body().string();
                        final Gson gson = new Gson();
                        wxPayBean = gson.fromJson(result, WxModel.class);
                        handler.sendEmptyMessage(MSG_WX_PAY);
                    }
                });
            }
        }

        /**
         * The no-argument Handler binds to the looper of the thread that constructs JSMethod,
         * which is where initDatas runs. That is how the payment result reaches the dialog and the
         * WeChat API off the OkHttp thread.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_WX_PAY:
                        progressDialog.dismiss();
                        // errcode is compared as the string "0"; any other value toasts the
                        // server's msg. Success still needs the installed WeChat to report at
                        // least PAY_SUPPORTED_SDK_INT, otherwise the user is asked to upgrade.
                        if ("0".equals(wxPayBean.getErrcode())) {
                            System.out.println("regist success");
                            if (wxApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) {
                                System.out.println("build support");
                                // Each field of the pay request is copied one to one from the
                                // server's prepay data; packageValue comes from getPackageX. The
                                // request goes through the wxApi registered in initWX.
                                PayReq request = new PayReq();
                                WxModel.DataBean data = wxPayBean.getData();
                                request.appId = data.getAppId();
                                request.partnerId = data.getPartnerId();
                                request.prepayId = data.getPrepayId();
                                request.nonceStr = data.getNonceStr();
                                request.timeStamp = data.getTimeStamp();
                                request.packageValue = data.getPackageX();
                                request.sign = data.getSign();
                                System.out.println("request start");
                                wxApi.sendReq(request);
                                System.out.println("request end");
                            } else {
                                Toast.makeText(context, "对不起,您的微信版本过低,不支持该功能,请升级您的微信版本!", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, wxPayBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        };

        /**
         * The longer text is used for the timeline share and shareDescriptionShort for the chat
         * share.
         */
        String shareDescription = "我已经用上课呗APP教育平台啦！\n" +
                "全国数百万培训机构\n" +
                "等你来挑选！\n" +
                "课程覆盖少儿、成人、艺术......\n";
        String shareDescriptionShort = "我已经用上课呗APP教育平台啦！\n" +
                "全国数百万培训机构等你来挑选！\n";

        @JavascriptInterface
        public void wxShareToFriend() {
            System.out.println("friend");
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = "http://www.share-site.example/share/share.html?type=3&id="+goodsId+"&d=1";
            WXMediaMessage msg = new WXMediaMessage(webpage);

            msg.title = "上课呗教育平台";
            msg.description = shareDescription;

            Bitmap bmp = BitmapFactory.decodeResource(getResources() , R.mipmap.icon_school);
            msg.setThumbImage(bmp);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the transaction id, so taps made in
            // different milliseconds get distinct ids.
            req.transaction = String.valueOf(System.currentTimeMillis());

            req.message = msg;
            // WXSceneTimeline posts to the user's timeline; wxShareToChat sends the same link to a
            // single chat with WXSceneSession.
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            wxApi.sendReq(req);
        }

        @JavascriptInterface
        public void wxShareToChat(){
            System.out.println("chat");
            String shareUrl = "http://www.share-site.example/share/share.html?type=3&id="+goodsId+"&d=1";
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareUrl;
            System.out.println(webpage.webpageUrl + "**********************");

            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = "上课呗教育平台";
            msg.description = shareDescriptionShort;

            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_school);
            msg.setThumbImage(bmp);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            wxApi.sendReq(req);
        }
        @JavascriptInterface
        public void sinaShare(){
            // Weibo sharing is handed to SinaCallBack with type "3" and goodsId, the same type and
            // id that the WeChat share links carry.
            Intent intent=new Intent(context,SinaCallBack.class);
            intent.putExtra("type","3");
            intent.putExtra("id",goodsId);
            startActivity(intent);
        }

    }
}
