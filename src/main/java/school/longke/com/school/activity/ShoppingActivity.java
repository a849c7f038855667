/*
 * Hosts the shop page from the app's assets in a WebView and answers calls that the page's script
 * makes through a bridge object registered as "hello". These calls are routed to navigation
 * (closing this screen, opening the cart or a goods detail screen), to payment by Alipay or WeChat
 * Pay, and to sharing a goods link on WeChat or Weibo. Payment takes two steps. First a server
 * request is made for the order. Then either PayActivity opens with the reply, or the parsed reply
 * held in wxModel is handed to the WeChat client. Weibo share replies come back through
 * onNewIntent, or through the launch intent on a restore, and end in onResponse toasts.
 */
package school.longke.com.school.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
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
import school.longke.com.school.utils.AccessTokenKeeper;
import school.longke.com.school.utils.HttpCallBack;
import school.longke.com.school.utils.SharedUtil;

public class ShoppingActivity extends BaseActivity implements IWeiboHandler.Response {

    /**
     * Page host, assigned in initView and also driven from bridge calls, so every bridge call that
     * touches it is posted to the UI thread.
     */
    WebView webView;
    private SsoHandler ssoHandler;
    /**
     * User id read from SharedUtil under "userid" in setting(); showAndroid hands it to the page's
     * show().
     */
    String id;
    /**
     * Created in initSina during onCreate; sinaShare and onNewIntent both use it, so neither may
     * run before onCreate.
     */
    private IWeiboShareAPI weiboShareAPI;//sina
    /**
     * Goods id last reported by the page through getId. Empty reports are ignored, so a share uses
     * the last non-empty id, or null before any report.
     */
    private String goodId;
    /**
     * Reply of the latest WeChat order request. It is written by wx's callback and read by WXPay,
     * so WXPay must run only after that write.
     */
    private WxModel wxModel;
    /**
     * WeChat client used for sharing; WXPay builds its own instance instead.
     */
    private IWXAPI wxApi;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Weibo setup runs after the base setup, so the share API exists before any intent or
        // bridge call reaches it.
        initSina(savedInstanceState);

    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_shopping);
        webView = ((WebView) findViewById(R.id.webview));
        // Registers the app with the WeChat client before any share request is sent through wxApi.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        wxApi.registerApp("YOUR_WX_APP_ID");
        // Configures the WebView and loads the shop page, so it needs webView assigned above.
        setting();


    }

    @Override
    public void initDatas() {


    }

    private void setting() {
        webView.setVerticalScrollbarOverlay(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http") && !Uri.parse(HttpUrl.BASE_URL).getHost().equals(Uri.parse(url).getHost())) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else {
                    view.loadUrl(url);
                }
                // Returning true tells the WebView the URL was handled here, so the WebView does
                // not load it a second time on its own.
                return true;
            }
        });
        // Pages loaded from file URLs may read content from any origin, not only from other file
        // URLs.
        webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("file:///android_asset/onlingshopping/onlingshop.html");
        id = SharedUtil.getString(context, "userid");
        // Script in the page reaches JSMethod as window.hello; on current Android versions only
        // methods marked @JavascriptInterface can be called from there.
        webView.addJavascriptInterface(new JSMethod(), "hello");
    }

    /**
     * Bridge object. Its annotated methods run on a WebView background thread rather than the UI
     * thread, which is why any call that touches webView is posted with runOnUiThread.
     */
    public class JSMethod {

        public void javaMethod(String p) {
            Log.d("123", "JSHook.JavaMethod() called! + " + p);
        }

        @JavascriptInterface
        public void showAndroid() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Calls the page's show() with the user id placed between single quotes
                    // exactly as read.
                    webView.loadUrl("javascript:show('" + id + "')");
                }
            });
        }

        public void onClickShopCar() {
            webView.loadUrl("javascript:");
        }

        @JavascriptInterface
        public void gotoShopCar() {

            // Closes this activity, returning to the screen that opened it.
            finish();

        }

        @JavascriptInterface
        public void gotoShopCar1() {
            Intent intent = new Intent(context, ShoppingCarActivity.class);
            startActivity(intent);
        }

        @JavascriptInterface
        public void helloJs(String orderid) {
            // A null or empty order id is dropped, so no payment request goes out.
            if (!TextUtils.isEmpty(orderid)) {
                pay(orderid);
            }
        }

        @JavascriptInterface
        public void getId(String id) {

            // Keeps the previous id when the page reports an empty one.
            if (!TextUtils.isEmpty(id)) {
                goodId = id;
            }
        }

        @JavascriptInterface
        public void wxPay(String orderid) {
            if (!TextUtils.isEmpty(orderid)) {

                wx(orderid);
            }
        }

        @JavascriptInterface
        public void wxShareToFriend() {
            Log.e("aa", String.valueOf(goodId));
            // The shared link carries goodId as a query value; if getId never ran, string
            // concatenation writes the text null there.
            WXWebpageObject webpage = new WXWebpageObject();
            // 点击转发后打开的网页
            webpage.webpageUrl = "http://share.example/share/share.html?type=3&id=" + goodId;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = "上课呗";
            msg.description = "快来上课呗~!";
            // Launcher icon serves as the link thumbnail.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            msg.setThumbImage(bitmap);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // A time-based transaction string lets each share request be told apart in replies.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // Posts to the user's timeline rather than to a chat.
            req.scene = SendMessageToWX.Req.WXSceneTimeline;//朋友圈
            wxApi.sendReq(req);
        }

        @JavascriptInterface
        public void wxShareToChat() {
            Log.e("gg", String.valueOf(goodId));
            WXWebpageObject webpage = new WXWebpageObject();
            // 点击转发后打开的网页
            webpage.webpageUrl = "http://share.example/share/share.html?type=3&id=" + goodId;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = "网页标题";
            msg.description = "网页描述";
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            msg.setThumbImage(bitmap);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // Same payload shape as wxShareToFriend, but with its own title and description and
            // sent to a chat instead of the timeline.
            req.scene = SendMessageToWX.Req.WXSceneSession;//好友
            wxApi.sendReq(req);
        }

        @JavascriptInterface
        public void gotoDetails(String id) {
            System.out.println("details");
            // Passes the page's id unchanged as the goodsId extra.
            Intent intent = new Intent(context, GoodsDetailsActivity.class);
            intent.putExtra("goodsId", id);
            startActivity(intent);
        }

        @JavascriptInterface
        public void sinaShare() {
            //first get basic messagetype info
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            //add webpage type
            weiboMessage.mediaObject = getWebpageObj();

            //use sdk api methoed to add this request
            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            // Timestamp marks this request among Weibo replies.
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.multiMessage = weiboMessage;
            // Auth details that sendRequest can use to authorize the user when the stored token
            // does not serve.
            AuthInfo mAuthInfo = new AuthInfo(context, "YOUR_WEIBO_APP_KEY",
                    "https://api.weibo.com/oauth2/default.html",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
            Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(getApplicationContext());

            // An empty token is sent when none is stored, leaving authorization to the SDK.
            String token = "";
            if (accessToken != null) {
                Log.e("tokens", "token loaded");
                token = accessToken.getToken();
                System.out.println("*********token sina ****************");
            }
            // On a fresh authorization, onComplete stores the new token through AccessTokenKeeper,
            // so the next share reads it in the step above.
            weiboShareAPI.sendRequest((Activity) context, request, mAuthInfo, token, new WeiboAuthListener() {

                @Override
                public void onWeiboException(WeiboException e) {
                    System.out.println(e+"eeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeee");
                }

                @Override
                public void onComplete(Bundle bundle) {
                    Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                    AccessTokenKeeper.writeAccessToken(context, newToken);
                    Toast.makeText(context, "onAuthorizeComplete token = " + newToken.getToken(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancel() {
                }
            });
        }

        @JavascriptInterface
        private WebpageObject getWebpageObj() {
            WebpageObject mediaObject = new WebpageObject();
            mediaObject.identify = Utility.generateGUID();
            mediaObject.title = "上课呗客户端";
            mediaObject.description = "快来上课呗~!";

            // 设置 Bitmap 类型的缩略图
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            mediaObject.setThumbImage(bitmap);

            mediaObject.actionUrl = "http://share.example/share/share.html";
            mediaObject.defaultText = "Webpage 默认文案";
            return mediaObject;
        }
    }

    //进行支付宝支付
    private void pay(String orderid) {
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
                    // The msg field of the reply becomes PayActivity's result extra. A reply that
                    // is not JSON or lacks msg ends in a printed JSONException, and no screen
                    // opens.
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
        // Sends the order id with clientType student; the reply carries the prepared WeChat Pay
        // fields.
        params.addBodyParameter("clientType", "student");
        x.http().post(params, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.e("id  paying", result);
                Gson gson = new Gson();
                // The reply replaces wxModel, which WXPay reads next. If the text does not parse
                // as JSON, Gson throws here.
                wxModel = gson.fromJson(result, WxModel.class);


                // Only errcode "0" goes on to payment; any other code, null included, stops here
                // with a console line.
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
        // A separate WeChat API instance, registered again, so payment does not rely on wxApi.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        //注册APP到微信
        api.registerApp("YOUR_WX_APP_ID");
        Log.e("regist ing~!", "regist success");
        //判断当前微信版本是否支持微信支付
        if (api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT) {

            Log.e("build support", "rbuild support");
            // Reached only when the installed WeChat supports payment; otherwise the method
            // returns with no feedback.
            PayReq request = new PayReq();
            // Every PayReq field is copied from the server's data, and the sign comes with them,
            // so the fields must be passed unchanged.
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
            // Hands the payment off to the WeChat client.
            api.sendReq(request);
            Log.e("request start", "request end");
        }
    }

    //sina share start
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SSO 授权回调
        // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
        if (ssoHandler != null) {
            // Forwards SSO results only when an SSO handler is present.
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * 初始化分享到新浪的SDK
     *
     * @param savedInstanceState
     */
    private void initSina(Bundle savedInstanceState) {
        // 创建微博分享接口实例
        weiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        // 注册第三方应用到微博客户端中
        weiboShareAPI.registerApp();

        // On a restore, the intent that launched the activity may carry a Weibo reply, so it is
        // handled here; a fresh start skips this step.
        if (savedInstanceState != null) {
            weiboShareAPI.handleWeiboResponse(getIntent(), this);
        }
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        if (baseResp != null) {
            // Codes 0, 1 and 2 show success, cancel or the error message; any other code shows
            // nothing.
            switch (baseResp.errCode) {
                case 0:
                    Toast.makeText(this, "success", Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    Toast.makeText(this, "cancel", Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    Toast.makeText(this, "Error Message: " + baseResp.errMsg, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Weibo replies to a running instance arrive as new intents and go to the same onResponse
        // callback.
        weiboShareAPI.handleWeiboResponse(intent, this);
    }

    // sina share end
}
