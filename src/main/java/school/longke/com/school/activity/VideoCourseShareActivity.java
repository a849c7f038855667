/*
 * Shares a video course to WeChat as a web-page link, sent either to a chat or to the timeline.
 * initView() reads the course id, title and subtitle, using default texts when they are missing,
 * hides the third share option and the hint, and registers with the WeChat SDK. initDatas() asks
 * the server for this course's share URL and stores it in mShareUrl. Both share methods refuse
 * with a toast until that URL has arrived. onClick() sends each of the two visible buttons to its
 * share method after checking that WeChat is installed.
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
import school.longke.com.school.utils.PreferencesUtil;

public class VideoCourseShareActivity extends BaseActivity implements View.OnClickListener {
    LinearLayout ll_friend;
    LinearLayout ll_quan;
    LinearLayout ll_sina;
    private IWXAPI wxApi;

    String mCourseId;
    String mTitle;
    String mSubtitle;

    String shareText = "我已经用乐学APP教育平台啦！\n" +
            "全国数百万培训机构\n" +
            "等你来挑选！\n" +
            "课程覆盖少儿、成人、艺术......\n";
    String shareTextShort = "我已经用乐学APP教育平台啦！\n" +
            "全国数百万培训机构等你来挑选！\n";
    /**
     * Null until getShareUrl succeeds. It stays null when the course id is empty or the request
     * fails, and every share attempt then ends in the failure toast.
     */
    private String mShareUrl = null;

    public static void start(Context context, String courseId, String title, String subtitle) {
        if (context != null) {
            Intent intent = new Intent(context, VideoCourseShareActivity.class);
            intent.putExtra("courseId", courseId);
            intent.putExtra("title", title);
            intent.putExtra("subtitle", subtitle);
            context.startActivity(intent);
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_exercise_share);
        ll_friend = (LinearLayout) findViewById(R.id.ll_share_weixin);
        ll_quan = (LinearLayout) findViewById(R.id.ll_share_friendcircle);
        ll_sina = (LinearLayout) findViewById(R.id.ll_share_sina);
        ll_sina.setVisibility(View.INVISIBLE);
        findViewById(R.id.activity_exercise_share_hint).setVisibility(View.GONE);

        mCourseId = getStringExtra("courseId", null);
        // Defaults apply when an extra is missing: the platform name becomes the title and
        // shareTextShort becomes the description.
        mTitle = getStringExtra("title", "乐学教育平台");
        mSubtitle = getStringExtra("subtitle", shareTextShort);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        wxApi.registerApp("YOUR_WX_APP_ID");

        ll_friend.setOnClickListener(this);
        ll_quan.setOnClickListener(this);
        ll_sina.setOnClickListener(this);
    }

    private void getShareUrl() {
        // No request is made for a null or empty course id.
        if (!TextUtils.isEmpty(mCourseId)) {
            // The userId parameter comes from the preferences key uid, with null as its default.
            asyncHttp4Post(HttpUrl.VideoCourseShareUrl, MyParams.create("id", mCourseId)
                    .add("userId", PreferencesUtil.getString("uid", null)).build(),
                    new MyCallBack<String>() {
                        @Override
                        public TypeToken getType() {
                            // Declares the reply as CallBaseModel<String>, and onResponse receives
                            // its String payload, the share URL.
                            return new TypeToken<CallBaseModel<String>>() {
                            };
                        }

                        @Override
                        public void onResponse(String data) {
                            // Nothing is redrawn here; the URL is kept until a share button is
                            // tapped.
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

    public void wxShareToFriend() {

        WXWebpageObject webpageObject = new WXWebpageObject();
        // A tap that comes before the URL request finishes ends here as well.
        if (TextUtils.isEmpty(mShareUrl)) {
            toastUtils("获取分享链接失败");
            return;
        } else {
            webpageObject.webpageUrl = mShareUrl;
        }

        //用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = mTitle;
        msg.description = mSubtitle;

        // The thumbnail is decoded from the app icon resource on each share.
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.icon_school);
        msg.setThumbImage(bitmap);

        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "videoCourse" + String.valueOf(System.currentTimeMillis()); //transaction字段用于唯一标识一个请求
        req.message = msg;
        // Timeline scene: the friend-circle button calls this method, whatever its name suggests.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;

        //调用api接口发送数据到微信
        wxApi.sendReq(req);
    }

    public void wxShareToChat() {

        WXWebpageObject webpageObject = new WXWebpageObject();
        if (TextUtils.isEmpty(mShareUrl)) {
            toastUtils("获取分享链接失败");
            return;
        } else {
            webpageObject.webpageUrl = mShareUrl;
        }

        //用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = mTitle;
        msg.description = mSubtitle;

        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.icon_school);
        msg.setThumbImage(bitmap);

        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "videoCourse" + String.valueOf(System.currentTimeMillis()); //transaction字段用于唯一标识一个请求
        req.message = msg;
        // Session scene, which sends to a single chat; the ll_share_weixin button calls this
        // method.
        req.scene = SendMessageToWX.Req.WXSceneSession;

        //调用api接口发送数据到微信
        wxApi.sendReq(req);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_share_weixin:
                // Checks that WeChat is installed before building any message; otherwise only a
                // toast is shown.
                if (wxApi.isWXAppInstalled()) {
                    wxShareToChat();
                } else {
                    toastUtils("请检查您的手机是否安装了微信");
                }
                break;
            case R.id.ll_share_friendcircle:
                if (wxApi.isWXAppInstalled()) {
                    wxShareToFriend();
                } else {
                    toastUtils("请检查您的手机是否安装了微信");
                }
                break;
            // Any other view, including the hidden third option, falls through here and does
            // nothing.
            default:
                break;
        }
    }
}
