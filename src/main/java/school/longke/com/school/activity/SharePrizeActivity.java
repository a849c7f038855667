/*
 * Shares an invitation link carrying recommendCode (the "str" extra) to WeChat chat or timeline,
 * with a fixed title, text and bundled icon. The Weibo entry opens SinaCallBack with placeholder
 * extras. onCreate creates and registers the Weibo share API. Weibo results come back through
 * onNewIntent or a saved-state onCreate into handleWeiboResponse, which calls onResponse to toast
 * the outcome. sinaShare builds a Weibo webpage message from getWebpageObj and sends it with the
 * stored access token, saving any new token the SDK returns.
 */
package school.longke.com.school.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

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
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

import school.longke.com.school.R;
import school.longke.com.school.utils.AccessTokenKeeper;

public class SharePrizeActivity extends BaseActivity implements View.OnClickListener, IWeiboHandler.Response  {

    LinearLayout ll_quan;
    LinearLayout ll_friend;
    LinearLayout ll_share_sina;
    /**
     * Description for the chat share, with more line breaks than friendText.
     */
    String chatText="我已经用上课呗APP教育平台啦！\n全国数百万培训机构\n等你来挑选！\n课程覆盖少儿、成人、艺术......\n";
    /**
     * Description for the timeline share.
     */
    String friendText="我已经用上课呗APP教育平台啦！\n全国数百万培训机构等你来挑选！\n";
    private IWeiboShareAPI weiboShareAPI;
    /**
     * Appended raw to the invitation URL; with no "str" extra, Java string concatenation puts the
     * text "null" there.
     */
    private String recommendCode;
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSina(savedInstanceState);
    }

    private SsoHandler ssoHandler;
    @Override
    public void initView() {
        setContentView(R.layout.activity_exercise_share);
        ll_friend = (LinearLayout) findViewById(R.id.ll_share_weixin);
        ll_quan = (LinearLayout) findViewById(R.id.ll_share_friendcircle);
        ll_share_sina= (LinearLayout) findViewById(R.id.ll_share_sina);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        wxApi.registerApp("YOUR_WX_APP_ID");

        recommendCode=getIntent().getStringExtra("str");

        ll_friend.setOnClickListener(this);
        ll_quan.setOnClickListener(this);
        ll_share_sina.setOnClickListener(this);
    }

    @Override
    public void initDatas() {

    }

    private void initSina(Bundle savedInstanceState) {
        // 创建微博分享接口实例
        weiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");

        // 注册第三方应用到微博客户端中
        weiboShareAPI.registerApp();

        // Only a recreated activity handles a Weibo reply carried in the launching intent; a first
        // creation skips this step.
        if (savedInstanceState != null) {
            weiboShareAPI.handleWeiboResponse(getIntent(), this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // 从当前应用唤起微博并进行分享后，返回到当前应用时，在此处接收微博客户端返回的数据
        weiboShareAPI.handleWeiboResponse(intent, this);
    }

    /**
     * errCode 0 toasts success, 1 cancel, 2 the error with errMsg. A null response or any other
     * code shows nothing.
     */
    public void onResponse(BaseResponse baseResp) {
        if (baseResp != null) {
            switch (baseResp.errCode) {
                case 0:
                    Toast.makeText(this, "success", Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    Toast.makeText(this, "cancel", Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    Toast.makeText(this,
                            "Error Message: " + baseResp.errMsg,
                            Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }

    public void sinaShare(){
        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            weiboMessage.mediaObject = getWebpageObj();


        // 2. 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        // 3. 发送请求消息到微博，唤起微博分享界面
            AuthInfo authInfo = new AuthInfo(context, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
            // The stored token goes to sendRequest together with authInfo. When the SDK authorizes
            // instead, onComplete receives the fresh token.
            Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(this);
        Log.e("sss"," 88888 ");
            String token = "";
            if (accessToken != null) {
                token = accessToken.getToken();
                System.out.println("*********Else ****************");
            }else{
                token = accessToken.getToken();
                System.out.println("*********token sina ****************");
            }
        Log.e("ss", context+" dd");
            weiboShareAPI.sendRequest(this, request, authInfo, token, new WeiboAuthListener() {

                @Override
                public void onWeiboException(WeiboException e) {
                    System.out.println(e+"eeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeee");
                }

                @Override
                public void onComplete(Bundle bundle) {
                    // Parses the new token from the bundle and persists it through
                    // AccessTokenKeeper so later shares read it at the step above.
                    Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                    AccessTokenKeeper.writeAccessToken(getApplicationContext(), newToken);
                    Toast.makeText(getApplicationContext(),
                            "onAuthorizeComplete token = " + newToken.getToken(),
                            Toast.LENGTH_SHORT).show();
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
    private WebpageObject getWebpageObj() {
        WebpageObject mediaObject = new WebpageObject();
        // A fresh GUID per call gives each webpage object its own identity; the launcher icon is
        // decoded again on every call.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = "上课呗客户端";
        mediaObject.description = "快来上课呗~!";

        // 设置 Bitmap 类型的缩略图
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        mediaObject.setThumbImage(bitmap);
        mediaObject.actionUrl = "http://www.share-site.example/share/share.html";
        mediaObject.defaultText = "Webpage 默认文案";
        return mediaObject;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes SSO results on to ssoHandler only when one has been set.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Same installed-package scan as in ShareActivity: true at the first WeChat package name,
     * false otherwise.
     */
    public boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    public void wxShareToFriend() {
        WXWebpageObject webpageObject = new WXWebpageObject();
            // Timeline variant: the same invitation URL as the chat share, but with friendText and
            // the WXSceneTimeline scene.
            webpageObject.webpageUrl = "http://www.share-site.example/share/invation.html?recommedCode="+recommendCode;
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = "上课呗教育平台";
        msg.description =friendText;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_school);
        msg.setThumbImage(bitmap);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    // 发送到微信聊天界面
    public void wxShareToChat() {
        WXWebpageObject webpageObject = new WXWebpageObject();
        // Chat variant: sends chatText to WXSceneSession; both senders decode the bundled icon on
        // each call.
        webpageObject.webpageUrl = "http://www.share-site.example/share/invation.html?recommedCode="+recommendCode;
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = "上课呗教育平台";
        msg.description =chatText;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_school);
        msg.setThumbImage(bitmap);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }

    @Override
    public void onClick(View v) {
        // The WeChat entries check for the installed client before sending. The Weibo entry only
        // opens SinaCallBack and does not call sinaShare here.
        switch (v.getId()) {
            case R.id.ll_share_weixin:
                if (isWeixinAvilible(context)) {
                    wxShareToChat();
                } else {
                    toastUtils("请检查您的手机是否安装了微信");
                }

                break;
            case R.id.ll_share_friendcircle:
                if (isWeixinAvilible(context)) {
                    wxShareToFriend();
                } else {
                    toastUtils("请检查您的手机是否安装了微信");
                }

                break;
            case R.id.ll_share_sina:
                // SinaCallBack gets the type " " (the plain share page) and an empty id, unlike
                // ShareActivity, which forwards real values.
                Intent intent = new Intent(context, SinaCallBack.class);
                intent.putExtra("type"," ");
                intent.putExtra("id", "");
                startActivity(intent);
                break;
            default:
                break;

        }
    }
}
