/*
 * Shares a link to WeChat chat or timeline and, from the Weibo entry, opens SinaCallBack and
 * reports the share to the server. initView reads the intent extras (id, shareType, type, title,
 * subtitle, icon), copies id, shareType and type into SharedUtil, starts an async Glide load of
 * the icon into target, and registers the WeChat API. initDatas resolves mShareUrl from the id and
 * type read in initView. Both WeChat senders read the shared fields mShareUrl, mTitle, mSubtitle
 * and mIcon. A tap before the async loads finish gets a failure toast, or the bundled icon in
 * place of the remote one.
 */
package school.longke.com.school.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

import school.longke.com.school.R;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.http.MyCallBack;
import school.longke.com.school.http.MyParams;
import school.longke.com.school.model.CallBaseModel;
import school.longke.com.school.model.TiShi;
import school.longke.com.school.utils.HttpCallBack;
import school.longke.com.school.utils.SharedUtil;

public class ShareActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set only by target once Glide delivers the bitmap; null before that and again after
     * onDestroy.
     */
    Bitmap mIcon;
    LinearLayout ll_sina;
    LinearLayout ll_quan;
    LinearLayout ll_friend;
    private IWeiboShareAPI weiboShareAPI;
    String shareIntro = "我已经用上课呗APP教育平台啦！\n全国数百万培训机构\n等你来挑选！\n课程覆盖少儿、成人、艺术......\n";

    private IWXAPI wxApi;
    String id;
    String shareType;
    String userid;
    private TiShi tiShi;
    /**
     * Passed as the fallback to getStringExtra when no "subtitle" extra is given.
     */
    String defaultSubtitle = "我已经用上课呗APP教育平台啦！\n全国数百万培训机构等你来挑选！\n";
    String mTitle, mSubtitle, mIconUrl;
    /**
     * Stays null until getShareUrl fills it, and both WeChat senders refuse to share while it is
     * empty.
     */
    private String mShareUrl = null;

    /**
     * Asks Glide for a 100x100 bitmap; onResourceReady only stores it in mIcon, and onDestroy
     * clears this same target.
     */
    private SimpleTarget target = new SimpleTarget<Bitmap>(100, 100) {

        public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
            mIcon = bitmap;
        }

    };
    private String type;

    @Override
    protected void onDestroy() {
        // The bitmap belongs to Glide's cache, so it is handed back to Glide here, not recycled.
        if (mIcon != null && !mIcon.isRecycled()) {
            Glide.clear(target);
            mIcon = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private SsoHandler ssoHandler;

    @Override
    public void initView() {
        setContentView(R.layout.activity_exercise_share);
        ll_friend = (LinearLayout) findViewById(R.id.ll_share_weixin);
        ll_quan = (LinearLayout) findViewById(R.id.ll_share_friendcircle);
        ll_sina = (LinearLayout) findViewById(R.id.ll_share_sina);
        // INVISIBLE hides the Weibo entry but keeps its layout space, and its click listener is
        // still attached below.
        ll_sina.setVisibility(View.INVISIBLE);
        id = getIntent().getStringExtra("id");
        shareType = getIntent().getStringExtra("shareType");
        type = getIntent().getStringExtra("type");
        mTitle = getStringExtra("title", "上课呗教育平台");
        mSubtitle = getStringExtra("subtitle", defaultSubtitle);
        // Caps the subtitle at 100 chars, so a 150-char extra keeps chars 0 to 99; the null check
        // covers a null fallback.
        if (mSubtitle != null && mSubtitle.length() > 100) {
            mSubtitle = mSubtitle.substring(0, 100);
        }

        // A null default means no icon extra leads to no Glide load at all.
        mIconUrl = getStringExtra("icon", null);
        loadImageSimpleTarget();
        // Stored under the keys "ids", "shareType" and "type"; note the first key is "ids", not
        // "id".
        SharedUtil.putString(context, "ids", id);
        SharedUtil.putString(context, "shareType", shareType);
        SharedUtil.putString(context, "type", type);
        // The WeChat API is created and registered with the same app id before any sendReq call
        // can happen.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        wxApi.registerApp("YOUR_WX_APP_ID");
        ll_friend.setOnClickListener(this);
        ll_quan.setOnClickListener(this);
        ll_sina.setOnClickListener(this);
    }


    /**
     * A relative icon path gets HttpUrl.BASE_URL in front, e.g. "/img/a.png" becomes BASE_URL +
     * "/img/a.png". Anything starting with "http", https included, is kept as is. The load is
     * async and lands in mIcon via target.
     */
    private void loadImageSimpleTarget() {
        if (mIconUrl != null) {
            if (!mIconUrl.startsWith("http")) {
                mIconUrl = HttpUrl.BASE_URL + mIconUrl;
            }
            Glide.with(getThis())
                    .load(mIconUrl)
                    .asBitmap()
                    .into(target);
        }

    }

    /**
     * type picks the link source: "1" the org activity endpoint, "2" the org course endpoint, "3"
     * the "url" extra with no network call. Any other value, or null, leaves url null, so nothing
     * is requested and mShareUrl stays null.
     */
    private void getShareUrl() {
        String url = null;
        if ("1".equals(type)) {
            url = HttpUrl.OrgActivityShareUrl;
        } else if ("2".equals(type)) {
            url = HttpUrl.OrgCourseShareUrl;
        } else if ("3".equals(type)) {
            mShareUrl = getIntent().getStringExtra("url");
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            // Posts the item id and the stored userid. getType makes the reply parse as
            // CallBaseModel<String>, and onResponse receives its data string as the share link.
            asyncHttp4Post(url, MyParams.create("id", id).add("userId", SharedUtil.getString(context, "userid")).build(), new MyCallBack<String>() {

                @Override
                public TypeToken getType() {
                    return new TypeToken<CallBaseModel<String>>() {
                    };
                }

                @Override
                public void onResponse(String data) {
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
     * Posts to the WeChat timeline (WXSceneTimeline), as opposed to the chat scene in
     * wxShareToChat.
     */
    public void wxShareToFriend() {
        WXWebpageObject webpageObject = new WXWebpageObject();
        if (TextUtils.isEmpty(mShareUrl)) {
            toastUtils("获取分享链接失败");
        } else {
            webpageObject.webpageUrl = mShareUrl;
            WXMediaMessage msg = new WXMediaMessage(webpageObject);
            msg.title = mTitle;
            msg.description = mSubtitle;
            Bitmap bitmap;
            // Falls back to the bundled school icon when Glide has not delivered yet or the bitmap
            // was recycled.
            if (mIcon != null && !mIcon.isRecycled()) {
                bitmap = mIcon;
            } else {
                bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_school);
            }
            msg.setThumbImage(bitmap);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the transaction tag that identifies this
            // request.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            wxApi.sendReq(req);
        }
    }

    // 发送到微信聊天界面
    public void wxShareToChat() {
        // Same message build as wxShareToFriend, differing only in the WXSceneSession scene.
        WXWebpageObject webpageObject = new WXWebpageObject();
        if (TextUtils.isEmpty(mShareUrl)) {
            toastUtils("获取分享链接失败");
        } else {
            webpageObject.webpageUrl = mShareUrl;
            WXMediaMessage msg = new WXMediaMessage(webpageObject);
            msg.title = mTitle;
            msg.description = mSubtitle;
            Bitmap bitmap;
            if (mIcon != null && !mIcon.isRecycled()) {
                bitmap = mIcon;
            } else {
                bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_school);
            }
            msg.setThumbImage(bitmap);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            wxApi.sendReq(req);
        }
    }

    /**
     * Reports a share to HttpUrl.ShareList. shareType "1" is sent as "shareCourse" and "2" as
     * "shareOrgActivity", while any other value sends no shareType field. The type argument is the
     * channel code, "3" from the Weibo entry. The reply is parsed into tiShi.
     */
    private void share(String type) {
        RequestParams requestParams = new RequestParams(HttpUrl.ShareList);
        requestParams.addBodyParameter("idValue", id);
        requestParams.addBodyParameter("fkUserId", SharedUtil.getString(context, "userid"));
        if (shareType.equals("1")) {
            requestParams.addBodyParameter("shareType", "shareCourse");
        } else if (shareType.equals("2")) {
            requestParams.addBodyParameter("shareType", "shareOrgActivity");
        }
        requestParams.addBodyParameter("type", type);
        x.http().post(requestParams, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Gson gson = new Gson();
                tiShi = gson.fromJson(result, TiShi.class);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }


    /**
     * 判断微信是否安装
     *
     * @param context
     * @return
     */
    public boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        // Scans every installed package and returns true at the first WeChat package name; a null
        // list or no match gives false.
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


    @Override
    public void onClick(View v) {
        Intent intent;
        // Both WeChat entries check for the client first. The Weibo entry forwards type and id to
        // SinaCallBack, then records the share with channel "3".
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
                intent = new Intent(context, SinaCallBack.class);
                intent.putExtra("type", type);
                intent.putExtra("id", id);
                startActivity(intent);
                share("3");
                break;
            default:
                break;

        }
    }

}
