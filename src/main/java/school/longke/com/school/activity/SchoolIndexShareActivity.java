/*
 * Shares an organisation's page to WeChat, either to a chat or to the timeline. start passes the
 * organisation id, title and subtitle as extras. initView reads them with fallback texts and
 * registers the WeChat API, and initDatas asks the server for the share URL. Both share methods
 * need that URL, so a tap before the reply arrives, or after an error, only shows a toast. The
 * third share option is hidden and has no case in onClick.
 */
package school.longke.com.school.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import school.longke.com.school.R;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.http.MyCallBack;
import school.longke.com.school.http.MyParams;
import school.longke.com.school.model.CallBaseModel;

public class SchoolIndexShareActivity extends BaseActivity implements View.OnClickListener {
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    String shareDescription = "我已经用上课呗APP教育平台啦！\n全国数百万培训机构\n等你来挑选！\n课程覆盖少儿、成人、艺术......\n";
    /**
     * Fallback subtitle used when the launching Intent carries none.
     */
    String defaultSubtitle = "我已经用上课呗APP教育平台啦！\n全国数百万培训机构等你来挑选！\n";
    String mTitle, mSubtitle, mOrgId;
    LinearLayout ll_friend;
    LinearLayout ll_quan;
    LinearLayout ll_sina;
    private IWXAPI wxApi;
    /**
     * Null until getShareUrl's reply arrives; it stays null if the request errors or no org id was
     * given.
     */
    private String mShareUrl = null;

    /**
     * A null context makes this return without launching anything.
     */
    public static void start(Context context, String id, String title, String subtitle) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, SchoolIndexShareActivity.class);
        intent.putExtra("orgId", id);
        intent.putExtra("title",title);
        intent.putExtra("subtitle",subtitle);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_exercise_share);
        ll_friend = (LinearLayout) findViewById(R.id.ll_share_weixin);
        ll_quan = (LinearLayout) findViewById(R.id.ll_share_friendcircle);
        ll_sina = (LinearLayout) findViewById(R.id.ll_share_sina);
        // INVISIBLE hides the option but keeps its space in the row, unlike GONE.
        ll_sina.setVisibility(View.INVISIBLE);
        findViewById(R.id.activity_exercise_share_hint).setVisibility(View.GONE);
        this.mOrgId = getStringExtra("orgId", null);
        mTitle = getStringExtra("title","上课呗教育平台");
        mSubtitle = getStringExtra("subtitle",defaultSubtitle);
        // Created and registered once here; both share methods send through this instance.
        this.wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
        this.wxApi.registerApp(WX_APP_ID);
        ll_friend.setOnClickListener(this);
        ll_quan.setOnClickListener(this);
        ll_sina.setOnClickListener(this);
    }

    private void getShareUrl() {
        // With no org id, no request is made, so mShareUrl stays null and every share attempt
        // shows the failure toast.
        if (!TextUtils.isEmpty(mOrgId)) {
            asyncHttp4Post(HttpUrl.SchoolIndexShareUrl, MyParams.create("id",mOrgId).build(), new MyCallBack<String>() {
                @Override
                public TypeToken getType() {
                    return new TypeToken<CallBaseModel<String>>() {
                    };
                }

                @Override
                public void onResponse(String data) {
                    // data is the String payload of CallBaseModel<String>, as declared in getType.
                    mShareUrl = data;
                }

                @Override
                public void onError(String msg) {

                }
            });
        }
    }

    @Override
    public void initDatas() {
        getShareUrl();
    }

    /**
     * Sends to WXSceneTimeline and is wired to ll_quan, the friend-circle option.
     */
    public void wxShareToFriend() {
        WXWebpageObject webpageObject = new WXWebpageObject();
        if (TextUtils.isEmpty(mShareUrl)) {
            toastUtils("获取分享链接失败");
            return;
        }
        webpageObject.webpageUrl = mShareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = mTitle;
        msg.description = mSubtitle;
        // The thumbnail is decoded from the app icon resource on every share.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_school);
        msg.setThumbImage(bitmap);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds makes the transaction tag differ per request.
        req.transaction = "videoCourse" + String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        this.wxApi.sendReq(req);
    }

    /**
     * Builds the same message as wxShareToFriend but sends it to WXSceneSession, a single chat;
     * wired to ll_share_weixin.
     */
    public void wxShareToChat() {
        WXWebpageObject webpageObject = new WXWebpageObject();
        if (TextUtils.isEmpty(mShareUrl)) {
            toastUtils("获取分享链接失败");
            return;
        }
        webpageObject.webpageUrl = mShareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = mTitle;
        msg.description = mSubtitle;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_school);
        msg.setThumbImage(bitmap);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "videoCourse" + String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_share_weixin:
                // Checks that WeChat is installed before building any message; otherwise only a
                // toast is shown.
                if (this.wxApi.isWXAppInstalled()) {
                    wxShareToChat();
                    break;
                } else {
                    toastUtils("请检查您的手机是否安装了微信");
                    break;
                }
            case R.id.ll_share_friendcircle:
                if (this.wxApi.isWXAppInstalled()) {
                    wxShareToFriend();
                    break;
                } else {
                    toastUtils("请检查您的手机是否安装了微信");
                    break;
                }
            default:
                break;
        }
    }
}
