/*
 * Robolectric tests for the share screens of courses, activities, schools, video courses, goods
 * and invitations, for their WeChat and Weibo hand-offs, for the promotion lists, and for the
 * distribution web page's JavaScript bridge. No WeChat or Weibo app is installed in the test, so
 * the tests check the toasts shown when they are missing, or read the request bundle the WeChat
 * SDK puts into its started intent. Share links are compared against SITE plus the path the server
 * returns. Weibo success results are checked against the share records stored on the server. The
 * distribution tests share the fenxiao and bridge fields, which openFenxiao sets, and use its
 * controller to pause and resume the page around WeChat pay replies.
 */
package school.longke.com.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static school.longke.com.school.Harness.awaitField;
import static school.longke.com.school.Harness.field;
import static school.longke.com.school.Harness.homeIcon;
import static school.longke.com.school.Harness.intent;
import static school.longke.com.school.Harness.row;
import static school.longke.com.school.Harness.next;
import static school.longke.com.school.Harness.open;
import static school.longke.com.school.Harness.openNext;
import static school.longke.com.school.Harness.toast;
import static school.longke.com.school.Harness.type;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import school.longke.com.school.activity.ExarciseDetailActivity;
import school.longke.com.school.activity.GoodsDetailsActivity;
import school.longke.com.school.activity.LessonDetailActivity;
import school.longke.com.school.activity.MySchoolDetail;
import school.longke.com.school.activity.RegistActivity;
import school.longke.com.school.activity.SchoolIndexShareActivity;
import school.longke.com.school.activity.ShareActivity;
import school.longke.com.school.activity.SharePrizeActivity;
import school.longke.com.school.activity.ShoppingActivity;
import school.longke.com.school.activity.SinaCallBack;
import school.longke.com.school.activity.TuiGuangActivity;
import school.longke.com.school.activity.VideoCourseShareActivity;
import school.longke.com.school.activity.VideoDetailActivity;
import school.longke.com.school.activity.WebFenxiaoActivity;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.utils.SharedUtil;
import school.longke.com.school.utils.Utils;
import school.longke.com.school.wxapi.WXPayEntryActivity;
import stubserver.Request;
import stubserver.SklServer;

/** Share links and WeChat / Weibo hand-offs, promotion lists, the distribution page. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * The prefix of every share link the server returns in these tests; the path and query after
     * it say what is shared.
     */
    private static final String SITE = "http://www.share-site.example/share/";
    /**
     * The toast shown when a WeChat row is tapped and WeChat is not installed.
     */
    private static final String NO_WECHAT = "请检查您的手机是否安装了微信";

    private SklServer server;
    private Context app;

    @Before
    public void setUp() {
        server = Harness.server();
        // The application context, used for SharedUtil preferences, the package manager and
        // sending the SDK message.
        app = RuntimeEnvironment.getApplication();
        Harness.login();
    }

    /** Waits for the share screen's link from the server, then taps WeChat chat: no WeChat here. */
    private void linkThenNoWeChat(Activity share, String link) {
        // awaitField waits until the private field is set, since the link arrives from the server
        // after the screen opens.
        assertEquals(link, awaitField(share, "mShareUrl"));
        share.findViewById(R.id.ll_share_weixin).performClick();
        assertEquals(NO_WECHAT, toast());
        // The Weibo row is invisible on these share screens, so Weibo can only be reached through
        // other entries.
        assertEquals(View.INVISIBLE, share.findViewById(R.id.ll_share_sina).getVisibility());
    }

    /** The request the WeChat SDK handed to WeChat (WeChat's entry activity with the request's bundle). */
    private Bundle sentToWeChat() {
        // The last started intent must target the WeChat package; its extras hold the SDK request
        // that a Req can be rebuilt from.
        Intent intent = next();
        assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
        return intent.getExtras();
    }

    @Test
    public void shareCourseFromLessonDetail() {
        LessonDetailActivity lesson = open(intent(LessonDetailActivity.class, "courseId", "3301"));
        lesson.findViewById(R.id.iv_share).performClick();
        Intent intent = next(ShareActivity.class);
        // Type "2" marks a course share, and the link carries that type.
        assertEquals("2", intent.getStringExtra("type"));
        linkThenNoWeChat(open(ShareActivity.class, intent), SITE + "share.html?type=2&id=3301&userid=1");
        // The shared course id is also kept in preferences; the Weibo success test relies on this
        // stored value.
        assertEquals("3301", SharedUtil.getString(app, "ids"));
    }

    @Test
    public void courseIconStaysUsableAfterItsShareScreenCloses() throws Exception {
        // the course's photo on the server
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        // A 40 by 40 JPEG is stored under the course's upload path, so the share screen can load a
        // real icon.
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        server.store().putContent("/upload/course3301.jpg", new Request.Upload("course3301.jpg", "image/jpeg", photo.toByteArray()));
        LessonDetailActivity lesson = open(intent(LessonDetailActivity.class, "courseId", "3301"));
        // Waiting for the icon URL ensures the share intent carries it.
        awaitField(lesson, "mIconUrl");
        lesson.findViewById(R.id.iv_share).performClick();
        Intent intent = next(ShareActivity.class);
        // A controller builds the first share screen so it can be taken through pause, stop and
        // destroy.
        ActivityController<ShareActivity> first = Robolectric.buildActivity(ShareActivity.class, intent).setup();
        awaitField(first.get(), "mIcon");
        first.pause().stop().destroy();

        lesson.findViewById(R.id.iv_share).performClick();
        ShareActivity again = openNext(ShareActivity.class);
        // The second share screen's icon must be a bitmap that was not recycled when the first
        // screen was destroyed.
        assertFalse(((Bitmap) awaitField(again, "mIcon")).isRecycled());
    }

    @Test
    public void shareOrgActivityFromItsDetail() {
        ExarciseDetailActivity detail = open(intent(ExarciseDetailActivity.class, "activityId", "3501"));
        detail.findViewById(R.id.share).performClick();
        Intent intent = next(ShareActivity.class);
        // Type "1" marks an activity share.
        assertEquals("1", intent.getStringExtra("type"));
        // its WeChat rows are the course share's (above)
        assertEquals(SITE + "share.html?type=1&id=3501&userid=1", awaitField(open(ShareActivity.class, intent), "mShareUrl"));
    }

    @Test
    public void shareSchoolIndexFromSchoolDetail() {
        // Row 1 of my schools is organisation 3002, whose page owns the share icon.
        row(open(homeIcon("我的学校")).findViewById(R.id.recyclerview), 1).performClick();
        MySchoolDetail school = openNext(MySchoolDetail.class);
        school.findViewById(R.id.tv_share).performClick();
        // The school link holds only the organisation id, with no user id.
        linkThenNoWeChat(openNext(SchoolIndexShareActivity.class),
                SITE + "school.html?id=3002");
    }

    @Test
    public void shareVideoCourseFromVideoDetail() {
        VideoDetailActivity video = open(intent(VideoDetailActivity.class, "videoCourseId", "4101"));
        video.findViewById(R.id.iv_bg_share).performClick();
        linkThenNoWeChat(openNext(VideoCourseShareActivity.class),
                SITE + "video.html?id=4101&userid=1");
    }

    @Test
    public void shareInviteLinkToWeChatAndWeibo() throws Exception {
        // The home tab's "推荐有奖" screen leads to the invite share screen through its confirm
        // button.
        open(homeIcon("推荐有奖")).findViewById(R.id.sure).performClick();
        SharePrizeActivity prize = openNext(SharePrizeActivity.class);
        prize.findViewById(R.id.ll_share_friendcircle).performClick();
        assertEquals(NO_WECHAT, toast());

        prize.findViewById(R.id.ll_share_sina).performClick();
        SinaCallBack sina = openNext(SinaCallBack.class);
        // The Weibo card's action URL is the bare invite page, without any query.
        assertEquals(SITE + "share.html", weiboCard(sina).actionUrl);
        // Weibo is not installed: the share ends cancelled
        assertEquals("分享取消", toast());
        assertTrue(sina.isFinishing());
    }

    /** The web page card SinaCallBack builds for Weibo from its extras. */
    private static WebpageObject weiboCard(SinaCallBack sina) throws Exception {
        // getWebpageObj is private, so it is made accessible and called through reflection.
        Method m = SinaCallBack.class.getDeclaredMethod("getWebpageObj");
        m.setAccessible(true);
        return (WebpageObject) m.invoke(sina);
    }

    @Test
    public void shareGoodsToWeChatAndWeibo() throws Exception {
        GoodsDetailsActivity goods = open(intent(GoodsDetailsActivity.class, "goodsId", "1201"));
        GoodsDetailsActivity.JSMethod hello = (GoodsDetailsActivity.JSMethod)
                shadowOf((WebView) goods.findViewById(R.id.webview)).getJavascriptInterface("hello");
        // The JavaScript bridge's methods are called directly, as the page script would call them.
        hello.wxShareToChat();
        // The request rebuilt from the SDK's bundle shows what was sent: a chat share with the
        // goods link.
        SendMessageToWX.Req req = new SendMessageToWX.Req(sentToWeChat());
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals(SITE + "share.html?type=3&id=1201&d=1", ((WXWebpageObject) req.message.mediaObject).webpageUrl);

        hello.sinaShare();
        // The Weibo entry is started with type "3", the goods type.
        Intent intent = next(SinaCallBack.class);
        assertEquals("3", intent.getStringExtra("type"));
        SinaCallBack sina = open(SinaCallBack.class, intent);
        assertEquals(SITE + "share.html?type=3&id=1201", weiboCard(sina).actionUrl);

        ShoppingActivity shop = open(ShoppingActivity.class);
        ShoppingActivity.JSMethod shopHello = (ShoppingActivity.JSMethod)
                shadowOf((WebView) shop.findViewById(R.id.webview)).getJavascriptInterface("hello");
        // The shop page gets the goods id from the script before sharing, so the shared link names
        // goods 1201.
        shopHello.getId("1201");
        shopHello.wxShareToFriend();
        req = new SendMessageToWX.Req(sentToWeChat());
        // Sharing to friends goes to the timeline scene, unlike the session scene used for a chat
        // share.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("http://share.example/share/share.html?type=3&id=1201", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        shopHello.sinaShare();
        // Without Weibo installed, the shop's Weibo share ends with a "cancel" toast.
        Harness.waitFor(() -> "cancel".equals(toast()));
    }

    @Test
    public void weiboSuccessRecordsOnlyTheCourseOrActivityItShared() {
        List<Map<String, Object>> shares = server.store().all("shares");
        // Course 3301 shared with shareType "1" and type "2" is recorded as "shareCourse" for user
        // "1".
        weiboShare("3301", "1", "2").onResponse(weibo(0));
        assertEquals("分享成功", toast());
        // The record is stored once the server reply is handled, so the test waits for it.
        Harness.waitFor(() -> shares.size() == 1);
        assertEquals("3301", shares.get(0).get("idValue"));
        assertEquals("1", shares.get(0).get("fkUserId"));
        assertEquals("shareCourse", shares.get(0).get("shareType"));

        // a goods share after it is not recorded (the stored prefs still name the course)
        SinaCallBack goods = open(intent(SinaCallBack.class, "type", "3", "id", "1201"));
        goods.onResponse(weibo(0));
        // Activity 3501 with shareType "2" and type "1" is recorded as "shareOrgActivity", making
        // it the second record.
        weiboShare("3501", "2", "1").onResponse(weibo(0));
        Harness.waitFor(() -> shares.size() == 2);
        assertEquals("3501", shares.get(1).get("idValue"));
        assertEquals("shareOrgActivity", shares.get(1).get("shareType"));

        // A non-zero error code shows the failure toast with the response's message and stores
        // nothing.
        goods.onResponse(weibo(2));
        assertEquals("分享失败: 网络错误", toast());
    }

    /** A course / activity share screen, then its Weibo row's SinaCallBack (the row is hidden, so built directly). */
    private SinaCallBack weiboShare(String id, String shareType, String type) {
        // The share screen opens first so its id and share type are stored; the Weibo callback
        // then reports success for them.
        open(intent(ShareActivity.class, "id", id, "shareType", shareType, "type", type));
        return open(intent(SinaCallBack.class, "type", type, "id", id));
    }

    private static BaseResponse weibo(int errCode) {
        BaseResponse response = new BaseResponse();
        response.errCode = errCode;
        // The same message is used for every code; only failures show it.
        response.errMsg = "网络错误";
        return response;
    }

    @Test
    public void promotionListsInvitedFriendsAndShareRewards() throws Exception {
        // a friend registers today with my invitation code
        RegistActivity regist = open(RegistActivity.class);
        type(regist, R.id.ed_phone, "13700000000");
        regist.findViewById(R.id.tv_yanzheng).performClick();
        Harness.waitFor(() -> server.smsCode("13700000000") != null);
        type(regist, R.id.ed_verification, server.smsCode("13700000000"));
        type(regist, R.id.ed_pwd, "abc123");
        type(regist, R.id.ed_invitation_code, "SK00001");
        regist.findViewById(R.id.tv_regist).performClick();
        // The registration screen finishes once the server accepts it.
        Harness.waitFor(regist::isFinishing);

        TuiGuangActivity tuiGuang = open(homeIcon("我的推广"));
        // rows returns -1 until the list and its adapter exist, so this wait only ends on a real
        // count of 3.
        Harness.waitFor(() -> rows(tuiGuang) == 3);
        assertTrue(Harness.visibleTexts(tuiGuang).containsAll(List.of("小红", "小刚", "13700000000")));
        List<String> times = new ArrayList<>();
        for (String text : Harness.visibleTexts(tuiGuang)) {
            if (text.startsWith("注册时间:")) times.add(text.substring("注册时间:".length()));
        }
        // The first friend's time must match the app's own format of a fixed stored time.
        assertEquals(Utils.timeFormat(1706779800000L), times.get(0));
        long today = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(times.get(2)).getTime();
        // The new friend's time is parsed back to minutes and must lie within 120000 ms, two
        // minutes, of now; the message prints all times if it fails.
        assertTrue(times.toString(), Math.abs(System.currentTimeMillis() - today) < 120000);

        // The course tab lists two shared courses, with rewards shown as "奖励:¥5.00".
        tuiGuang.findViewById(R.id.tuiguang_kecheng).performClick();
        Harness.waitFor(() -> rows(tuiGuang) == 2 && Harness.visibleTexts(tuiGuang).contains("少儿英语启蒙班"));
        assertTrue(Harness.visibleTexts(tuiGuang).contains("奖励:¥5.00"));

        // The activity tab lists one shared activity, rewarded "奖励:¥3.00".
        tuiGuang.findViewById(R.id.tuiguang_huodong).performClick();
        Harness.waitFor(() -> rows(tuiGuang) == 1 && Harness.visibleTexts(tuiGuang).contains("春季招生优惠"));
        assertTrue(Harness.visibleTexts(tuiGuang).contains("奖励:¥3.00"));
    }

    private static int rows(Activity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview);
        // Returns -1 instead of failing while the list or its adapter is not there yet, so it can
        // be polled.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /**
     * Set by openFenxiao and used by the helpers and the distribution tests after it.
     */
    private WebFenxiaoActivity fenxiao;
    private WebFenxiaoActivity.JavaScriptObject bridge;

    private ActivityController<WebFenxiaoActivity> openFenxiao() {
        ActivityController<WebFenxiaoActivity> controller =
                Robolectric.buildActivity(WebFenxiaoActivity.class, homeIcon("热点项目")).setup();
        fenxiao = controller.get();
        // The bridge is the JavaScript interface registered under "app", called directly in place
        // of page script.
        bridge = (WebFenxiaoActivity.JavaScriptObject) shadowOf(webView()).getJavascriptInterface("app");
        return controller;
    }

    private WebView webView() {
        return (WebView) fenxiao.findViewById(R.id.webview);
    }

    @Test
    public void distributionPageSharesAndCloses() {
        openFenxiao();
        // The page loads the portal address first.
        assertEquals("http://portal.example/fenxiao/", shadowOf(webView()).getLastLoadedUrl());
        // A share from the page starts the share screen with type "3", the page's title and its
        // link, which becomes the share URL.
        bridge.share("http://portal.example/fenxiao/course/3301", "少儿英语启蒙班");
        Intent intent = next(ShareActivity.class);
        assertEquals("3", intent.getStringExtra("type"));
        assertEquals("少儿英语启蒙班", intent.getStringExtra("title"));
        ShareActivity share = open(ShareActivity.class, intent);
        assertEquals("http://portal.example/fenxiao/course/3301", field(share, "mShareUrl"));
        share.findViewById(R.id.ll_share_friendcircle).performClick();
        assertEquals(NO_WECHAT, toast());

        // the server's share links and the titles may hold a hyphen
        bridge.share(SITE + "share.html?type=2&id=3301&userid=1", "少儿英语-启蒙班");
        intent = next(ShareActivity.class);
        assertEquals(SITE + "share.html?type=2&id=3301&userid=1", intent.getStringExtra("url"));
        assertEquals("少儿英语-启蒙班", intent.getStringExtra("title"));

        // The bridge can close the page.
        bridge.finish();
        assertTrue(fenxiao.isFinishing());
    }

    @Test
    public void distributionPagePaysByWeChatAndGetsTheResult() throws Exception {
        ActivityController<WebFenxiaoActivity> controller = openFenxiao();
        // A reply with a non-zero errcode only shows its message; no pay request is made.
        bridge.wxPay2("{\"errcode\":\"100\",\"msg\":\"订单已支付\"}");
        Harness.waitFor(() -> "订单已支付".equals(toast()));
        // Errcode "0" with data leads to a pay request built from the data; the SDK then reports
        // that no WeChat able to pay is installed.
        bridge.wxPay2("{\"errcode\":\"0\",\"msg\":\"下单成功\",\"data\":{\"appId\":\"YOUR_WECHAT_APP_ID\","
                + "\"partnerId\":\"1900000109\",\"prepayId\":\"wx201410272009395522657a690389285100\","
                + "\"nonceStr\":\"5K8264ILTKCH16CQ\",\"timeStamp\":\"1412000000\",\"package\":\"Sign=WXPay\",\"sign\":\"C380BEC2\"}}");
        // the SDK answers that no WeChat supporting pay is there
        Harness.waitFor(() -> toast().startsWith("对不起,您的微信版本过低"));

        // WeChat opens the entry from its own process: it must be declared exported
        assertTrue(app.getPackageManager().getActivityInfo(new ComponentName(app, WXPayEntryActivity.class), 0).exported);
        // Pausing the page stands in for leaving it while WeChat handles the payment.
        controller.pause();
        WXPayEntryActivity result = open(WXPayEntryActivity.class, fromWeChat(payResp(BaseResp.ErrCode.ERR_OK)));
        assertTrue(result.isFinishing());
        // WeChatStatus is static, which lets the entry screen pass the result back to the
        // distribution page.
        assertEquals("paySuccess", WebFenxiaoActivity.WeChatStatus);
        controller.resume();
        // On resume the page calls payResult with '0' for success.
        assertEquals("javascript:payResult('0')", shadowOf(webView()).getLastLoadedUrl());

        controller.pause();
        open(WXPayEntryActivity.class, fromWeChat(payResp(BaseResp.ErrCode.ERR_USER_CANCEL)));
        controller.resume();
        // A cancelled payment becomes payResult('1').
        assertEquals("javascript:payResult('1')", shadowOf(webView()).getLastLoadedUrl());

        // the page asks to pay again; coming back without a new result sends no old one
        bridge.wxPay1();
        Harness.waitFor(() -> "javascript:weixinPay('student')".equals(shadowOf(webView()).getLastLoadedUrl()));
        controller.pause().resume();
        assertEquals("javascript:weixinPay('student')", shadowOf(webView()).getLastLoadedUrl());
    }

    private static Bundle payResp(int errCode) {
        // A pay response for the same prepay id as the order, turned into the bundle form WeChat
        // sends.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = "wx201410272009395522657a690389285100";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        return bundle;
    }

    /** The Intent WeChat opens our pay entry with: the response's bundle with the SDK's message envelope and token. */
    private Intent fromWeChat(Bundle resp) {
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = resp;
        // The SDK sends the message as an intent to our entry screen; the test captures that
        // intent rather than letting WeChat deliver it.
        assertTrue(MMessageActV2.send(app, args));
        // The token extra is added to the captured intent so the entry screen takes it as coming
        // from WeChat.
        return next(WXPayEntryActivity.class).putExtra("wx_token_key", "com.tencent.mm.openapi.token");
    }

    @Test
    public void distributionPageKeepsItsOwnLinksAndOpensOutsideOnesInTheBrowser() {
        openFenxiao();
        WebViewClient client = shadowOf(webView()).getWebViewClient();
        // Portal links stay inside the web view.
        client.shouldOverrideUrlLoading(webView(), "http://portal.example/fenxiao/course/3301");
        assertEquals("http://portal.example/fenxiao/course/3301", shadowOf(webView()).getLastLoadedUrl());
        // Links on the app's server also stay inside the web view.
        client.shouldOverrideUrlLoading(webView(), HttpUrl.BASE_URL + "/upload/head.png");
        assertEquals(HttpUrl.BASE_URL + "/upload/head.png", shadowOf(webView()).getLastLoadedUrl());
        // Any other link starts a browser view intent and leaves the web view on its last page.
        client.shouldOverrideUrlLoading(webView(), "https://www.example.com/news.html");
        Intent browser = next();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.com/news.html", browser.getDataString());
        assertEquals(HttpUrl.BASE_URL + "/upload/head.png", shadowOf(webView()).getLastLoadedUrl());
    }

    @Test
    public void distributionPageSignsInWithWeChat() {
        openFenxiao();
        bridge.loginWX();
        // Signing in sets WeChatStatus to "login" and sends an authorisation request to WeChat.
        Harness.waitFor(() -> "login".equals(WebFenxiaoActivity.WeChatStatus));
        SendAuth.Req req = new SendAuth.Req(sentToWeChat());
        // The request asks for the user-info scope with the state "my_test".
        assertEquals("snsapi_userinfo", req.scope);
        assertEquals("my_test", req.state);
    }
}
