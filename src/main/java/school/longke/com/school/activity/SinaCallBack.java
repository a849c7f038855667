/*
 * Runs a single Weibo share. onCreate builds the share API, assembles a webpage card whose link
 * depends on the id and type extras, and sends it with any stored Weibo token. The Weibo client's
 * answer comes back through onNewIntent, or through the launching intent after re-creation, and
 * reaches onResponse, which shows a toast and closes the activity. For types "1" and "2", a
 * successful share also makes share() post a record to HttpUrl.ShareList, using values read from
 * SharedUtil rather than from this activity's extras.
 */
package school.longke.com.school.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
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

import org.xutils.http.RequestParams;
import org.xutils.x;

import school.longke.com.school.R;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.model.TiShi;
import school.longke.com.school.utils.AccessTokenKeeper;
import school.longke.com.school.utils.HttpCallBack;
import school.longke.com.school.utils.SharedUtil;

/**
 * Opens the Weibo share screen as soon as it is created, handles the result through
 * IWeiboHandler.Response, then finishes. A successful share of type "1" or "2" is also reported
 * to the server.
 */
public class SinaCallBack extends BaseActivity implements IWeiboHandler.Response {
    private SsoHandler ssoHandler;
    /**
     * Both are filled from intent extras in initDatas. type picks the link form in getWebpageObj
     * and decides whether onResponse reports a success to the server.
     */
    String id, type;
    private IWeiboShareAPI weiboShareAPI;
    private TiShi tiShi;
    String shareType;
    /**
     * Used as the description text of the webpage card built in getWebpageObj.
     */
    String shareText = "我已经用上课呗APP教育平台啦！\n全国数百万培训机构\n等你来挑选！\n课程覆盖少儿、成人、艺术......\n";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initSina must run first, because sinaShare sends through the weiboShareAPI created
        // there. The share screen is requested every time onCreate runs.
        initSina(savedInstanceState);
        sinaShare();
    }

    @Override
    public void initView() {

    }

    @Override
    public void initDatas() {
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        Log.e("id", id + " id ");
        Log.e("type", type + " t ");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数
        // 来接收微博客户端返回的数据
        weiboShareAPI.handleWeiboResponse(intent, this);

    }

    private void initSina(Bundle savedInstanceState) {
        // The same key is passed again to AuthInfo in sinaShare. onNewIntent and the restore
        // branch below both rely on this field already being set.
        weiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        weiboShareAPI.registerApp();
        // This runs only on re-creation. It hands the launching intent to the SDK so that a
        // response it carries still reaches onResponse.
        if (savedInstanceState != null) {
            weiboShareAPI.handleWeiboResponse(getIntent(), this);
        }
    }

    private void share() {
        // Every value sent below comes from SharedUtil, not from the id and type extras of this
        // activity.
        Log.e("sss", SharedUtil.getString(context, "ids") + "  " + SharedUtil.getString(context, "shareType") + " " + SharedUtil.getString(context, "type"));
        RequestParams requestParams = new RequestParams(HttpUrl.ShareList);
        requestParams.addBodyParameter("idValue", SharedUtil.getString(context, "ids"));
        requestParams.addBodyParameter("fkUserId", SharedUtil.getString(context, "userid"));
        // Example: a stored "1" sends shareCourse and a stored "2" sends shareOrgActivity. Any
        // other value adds no shareType parameter at all.
        if (SharedUtil.getString(context, "shareType").equals("1")) {
            requestParams.addBodyParameter("shareType", "shareCourse");
        } else if (SharedUtil.getString(context, "shareType").equals("2")) {
            requestParams.addBodyParameter("shareType", "shareOrgActivity");
        }
        requestParams.addBodyParameter("type", SharedUtil.getString(context, "type"));
        x.http().post(requestParams, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.e("res", result);
                Gson gson = new Gson();
                // The reply is logged and parsed into tiShi. Failures go only to the HttpCallBack
                // defaults.
                tiShi = gson.fromJson(result, TiShi.class);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * 第三方应用发送请求消息到微博，唤起微博分享界面。
     */
    public void sinaShare() {
        // 1. 初始化微博的分享消息
        // 用户可以分享文本、图片、网页等信息，其中网页以缩略图的形式呈现
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // getWebpageObj calls type.equals, so type must already hold a non-null extra when
        // sinaShare runs.
        weiboMessage.mediaObject = getWebpageObj();

        // 2. 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        // 3. 发送请求消息到微博，唤起微博分享界面
        AuthInfo anthInfo = new AuthInfo(context, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        Log.e("ddd", anthInfo.toString() + "  ddd ");
        // With no stored token, an empty string is passed. If the SDK authorizes, onComplete saves
        // the new token, so a later share can read it back here.
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(getApplicationContext());
        String token = "";
        if (accessToken != null) {
            token = accessToken.getToken();
        }
        weiboShareAPI.sendRequest((Activity) context, request, anthInfo, token, new WeiboAuthListener() {

            @Override
            public void onWeiboException(WeiboException e) {
                System.out.println(e + "eeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeee");
            }

            @Override
            public void onComplete(Bundle bundle) {
                // 从 Bundle 中解析 Token
                Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                // The token parsed from the authorization bundle is persisted through
                // AccessTokenKeeper for the next share.
                AccessTokenKeeper.writeAccessToken(getApplicationContext(), newToken);
                Toast.makeText(getApplicationContext(), "onAuthorizeComplete token = " + newToken.getToken(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {

            }
        });
    }


    /**
     * 创建多媒体（网页）消息对象。
     *
     * @return 多媒体（网页）消息对象。
     */
    @JavascriptInterface
    private WebpageObject getWebpageObj() {
        WebpageObject mediaObject = new WebpageObject();
        // A fresh GUID is generated on each call, so every card gets its own identifier.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = "上课呗教育平台";
        mediaObject.description = shareText;
        // 设置缩略图
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_school);
        mediaObject.setThumbImage(bitmap);
        // Link choice: "2" adds id and the stored userid, "1" and "3" add only type and id, and "
        // " uses the bare page. Any other type leaves actionUrl unset. Example: type "1" with id
        // "42" gives the query type=1&id=42.
        if (type.equals("2")) {
            mediaObject.actionUrl = "http://www.share-site.example/share/share.html?type=" + type + "&id="+ id+"&userid="+SharedUtil.getString(context, "userid");
        } else if (type.equals("1")) {
            mediaObject.actionUrl = "http://www.share-site.example/share/share.html?type=" + type + "&id="+ id;
        } else if (type.equals("3")){
            mediaObject.actionUrl = "http://www.share-site.example/share/share.html?type=" + type + "&id="+ id;
        } else if (type.equals(" ")){
            mediaObject.actionUrl = "http://www.share-site.example/share/share.html";
        }
        mediaObject.defaultText = "Webpage 默认文案";
        return mediaObject;
    }

    //微博返回的数据
    @Override
    public void onResponse(BaseResponse baseResponse) {
        // A null response is ignored and the activity stays open. Every non-null response,
        // including unknown codes, reaches finish().
        if (baseResponse != null) {
            switch (baseResponse.errCode) {
                // 0 is handled as success, 1 as cancel and 2 as failure, which shows errMsg. Only
                // success with type "1" or "2" calls share().
                case 0:
                    Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
                    // Decided by this share's own type extra, the one that built the link.
                    if (type.equals("1") || type.equals("2")) {
                        share();
                    }
                    break;
                case 1:
                    Toast.makeText(this, "分享取消", Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    Toast.makeText(this, "分享失败: " + baseResponse.errMsg, Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SSO 授权回调
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
