package school.longke.com.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.tencent.mm.opensdk.channel.MMessageActV2;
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
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import school.longke.com.school.activity.ExarciseDetailActivity;
import school.longke.com.school.activity.GoodsDetailsActivity;
import school.longke.com.school.activity.LessonDetailActivity;
import school.longke.com.school.activity.MySchoolDetail;
import school.longke.com.school.activity.RecommendActivity;
import school.longke.com.school.activity.SchoolIndexShareActivity;
import school.longke.com.school.activity.ShareActivity;
import school.longke.com.school.activity.SharePrizeActivity;
import school.longke.com.school.activity.ShoppingActivity;
import school.longke.com.school.activity.SinaCallBack;
import school.longke.com.school.activity.TuiGuangActivity;
import school.longke.com.school.activity.VideoCourseShareActivity;
import school.longke.com.school.activity.VideoDetailActivity;
import school.longke.com.school.activity.WebFenxiaoActivity;
import school.longke.com.school.fragment.FirstPage;
import school.longke.com.school.fragment.SecondPage;
import school.longke.com.school.utils.SharedUtil;
import school.longke.com.school.wxapi.WXPayEntryActivity;
import stubserver.SklServer;

/** SHARE jobs: share links and WeChat / Weibo hand-offs, promotion lists, the distribution page. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private static final String SITE = "http://www.share-site.example/share/";
    private static final String NO_WECHAT = "请检查您的手机是否安装了微信";

    private SklServer server;
    private Context app;

    @Before
    public void setUp() {
        server = Harness.server();
        app = RuntimeEnvironment.getApplication();
        Harness.login();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private Intent started(Class<?> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Taps an icon of the home tab's pager page (FirstPage / SecondPage) and returns the Intent it starts. */
    private Intent homeIcon(Class<? extends Fragment> page, int grid, int position) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment shouYe = main.getSupportFragmentManager().getFragments().get(0);
        for (Fragment f : shouYe.getChildFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                ((GridView) f.getView().findViewById(grid)).performItemClick(null, position, position);
            }
        }
        return shadowOf(main).getNextStartedActivity();
    }

    private static Object field(Object target, String name) {
        try {
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the share screen's link from the server, then taps WeChat chat: no WeChat here. */
    private void linkThenNoWeChat(Activity share, String link) {
        Harness.waitFor(() -> field(share, "mShareUrl") != null);
        assertEquals(link, field(share, "mShareUrl"));
        share.findViewById(R.id.ll_share_weixin).performClick();
        assertEquals(NO_WECHAT, ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, share.findViewById(R.id.ll_share_sina).getVisibility());
    }

    /** The request the WeChat SDK handed to WeChat (WeChat's entry activity with the request's bundle). */
    private Bundle sentToWeChat() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
        return intent.getExtras();
    }

    @Test
    public void shareCourseFromLessonDetail() {
        LessonDetailActivity lesson = open(LessonDetailActivity.class,
                new Intent(app, LessonDetailActivity.class).putExtra("courseId", "3301"));
        lesson.findViewById(R.id.iv_share).performClick();
        Intent intent = started(ShareActivity.class);
        assertEquals("2", intent.getStringExtra("type"));
        linkThenNoWeChat(open(ShareActivity.class, intent), SITE + "share.html?type=2&id=3301&userid=1");
        assertEquals("3301", SharedUtil.getString(app, "ids"));
    }

    @Test
    public void shareOrgActivityFromItsDetail() {
        ExarciseDetailActivity detail = open(ExarciseDetailActivity.class,
                new Intent(app, ExarciseDetailActivity.class).putExtra("activityId", "3501"));
        detail.findViewById(R.id.share).performClick();
        Intent intent = started(ShareActivity.class);
        assertEquals("1", intent.getStringExtra("type"));
        linkThenNoWeChat(open(ShareActivity.class, intent), SITE + "share.html?type=1&id=3501&userid=1");
    }

    @Test
    public void shareSchoolIndexFromSchoolDetail() {
        MySchoolDetail school = open(MySchoolDetail.class,
                new Intent(app, MySchoolDetail.class).putExtra("fkOrgId", "3101"));
        school.findViewById(R.id.tv_share).performClick();
        linkThenNoWeChat(open(SchoolIndexShareActivity.class, started(SchoolIndexShareActivity.class)),
                SITE + "school.html?id=3101");
    }

    @Test
    public void shareVideoCourseFromVideoDetail() {
        VideoDetailActivity video = open(VideoDetailActivity.class,
                new Intent(app, VideoDetailActivity.class).putExtra("videoCourseId", "4101"));
        video.findViewById(R.id.iv_bg_share).performClick();
        linkThenNoWeChat(open(VideoCourseShareActivity.class, started(VideoCourseShareActivity.class)),
                SITE + "video.html?id=4101&userid=1");
    }

    @Test
    public void shareInviteLinkToWeChatAndWeibo() throws Exception {
        RecommendActivity recommend = open(RecommendActivity.class, homeIcon(SecondPage.class, R.id.gridView1, 2));
        recommend.findViewById(R.id.sure).performClick();
        Intent intent = started(SharePrizeActivity.class);
        assertEquals("SK00001", intent.getStringExtra("str"));
        SharePrizeActivity prize = open(SharePrizeActivity.class, intent);
        prize.findViewById(R.id.ll_share_friendcircle).performClick();
        assertEquals(NO_WECHAT, ShadowToast.getTextOfLatestToast());

        prize.findViewById(R.id.ll_share_sina).performClick();
        SinaCallBack sina = open(SinaCallBack.class, started(SinaCallBack.class));
        assertEquals(SITE + "share.html", weiboCard(sina).actionUrl);
        // Weibo is not installed: the share ends cancelled
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
        assertTrue(sina.isFinishing());
    }

    /** The web page card SinaCallBack builds for Weibo from its extras. */
    private static WebpageObject weiboCard(SinaCallBack sina) throws Exception {
        Method m = SinaCallBack.class.getDeclaredMethod("getWebpageObj");
        m.setAccessible(true);
        return (WebpageObject) m.invoke(sina);
    }

    @Test
    public void shareGoodsToWeChatAndWeibo() throws Exception {
        GoodsDetailsActivity goods = open(GoodsDetailsActivity.class,
                new Intent(app, GoodsDetailsActivity.class).putExtra("goodsId", "1201"));
        GoodsDetailsActivity.JSMethod hello = (GoodsDetailsActivity.JSMethod)
                shadowOf((WebView) goods.findViewById(R.id.webview)).getJavascriptInterface("hello");
        hello.wxShareToChat();
        SendMessageToWX.Req req = new SendMessageToWX.Req(sentToWeChat());
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals(SITE + "share.html?type=3&id=1201&d=1", ((WXWebpageObject) req.message.mediaObject).webpageUrl);

        hello.sinaShare();
        Intent intent = started(SinaCallBack.class);
        assertEquals("3", intent.getStringExtra("type"));
        SinaCallBack sina = open(SinaCallBack.class, intent);
        assertEquals(SITE + "share.html?type=3&id=1201", weiboCard(sina).actionUrl);
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());

        ShoppingActivity shop = open(ShoppingActivity.class, new Intent(app, ShoppingActivity.class));
        ShoppingActivity.JSMethod shopHello = (ShoppingActivity.JSMethod)
                shadowOf((WebView) shop.findViewById(R.id.webview)).getJavascriptInterface("hello");
        shopHello.getId("1201");
        shopHello.wxShareToFriend();
        req = new SendMessageToWX.Req(sentToWeChat());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("http://share.example/share/share.html?type=3&id=1201", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        shopHello.sinaShare();
        Harness.waitFor(() -> "cancel".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void weiboSuccessRecordsOnlyTheCourseOrActivityItShared() {
        List<Map<String, Object>> shares = server.store().all("shares");
        weiboShare("3301", "1", "2").onResponse(weibo(0));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        Harness.waitFor(() -> shares.size() == 1);
        assertEquals("3301", shares.get(0).get("idValue"));
        assertEquals("1", shares.get(0).get("fkUserId"));
        assertEquals("shareCourse", shares.get(0).get("shareType"));

        // a goods share after it is not recorded (the stored prefs still name the course)
        SinaCallBack goods = open(SinaCallBack.class, new Intent(app, SinaCallBack.class)
                .putExtra("type", "3").putExtra("id", "1201"));
        goods.onResponse(weibo(0));
        weiboShare("3501", "2", "1").onResponse(weibo(0));
        Harness.waitFor(() -> shares.size() == 2);
        assertEquals("3501", shares.get(1).get("idValue"));
        assertEquals("shareOrgActivity", shares.get(1).get("shareType"));

        goods.onResponse(weibo(2));
        assertEquals("分享失败: 网络错误", ShadowToast.getTextOfLatestToast());
    }

    /** A course / activity share screen, then its Weibo row's SinaCallBack (the row is hidden, so built directly). */
    private SinaCallBack weiboShare(String id, String shareType, String type) {
        open(ShareActivity.class, new Intent(app, ShareActivity.class)
                .putExtra("id", id).putExtra("shareType", shareType).putExtra("type", type));
        return open(SinaCallBack.class, new Intent(app, SinaCallBack.class).putExtra("type", type).putExtra("id", id));
    }

    private static BaseResponse weibo(int errCode) {
        BaseResponse response = new BaseResponse();
        response.errCode = errCode;
        response.errMsg = "网络错误";
        return response;
    }

    @Test
    public void promotionListsInvitedFriendsAndShareRewards() {
        TuiGuangActivity tuiGuang = open(TuiGuangActivity.class, homeIcon(SecondPage.class, R.id.gridView1, 1));
        Harness.waitFor(() -> rows(tuiGuang) == 2);
        assertTrue(Harness.visibleTexts(tuiGuang).containsAll(List.of("小红", "小刚")));

        tuiGuang.findViewById(R.id.tuiguang_kecheng).performClick();
        Harness.waitFor(() -> rows(tuiGuang) == 2 && Harness.visibleTexts(tuiGuang).contains("少儿英语启蒙班"));
        assertTrue(Harness.visibleTexts(tuiGuang).contains("奖励:¥5.00"));

        tuiGuang.findViewById(R.id.tuiguang_huodong).performClick();
        Harness.waitFor(() -> rows(tuiGuang) == 1 && Harness.visibleTexts(tuiGuang).contains("春季招生优惠"));
        assertTrue(Harness.visibleTexts(tuiGuang).contains("奖励:¥3.00"));
    }

    private static int rows(Activity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private WebFenxiaoActivity fenxiao;
    private WebFenxiaoActivity.JavaScriptObject bridge;

    private ActivityController<WebFenxiaoActivity> openFenxiao() {
        Intent intent = homeIcon(FirstPage.class, R.id.gridView, 3);
        ActivityController<WebFenxiaoActivity> controller =
                Robolectric.buildActivity(WebFenxiaoActivity.class, intent).setup();
        fenxiao = controller.get();
        bridge = (WebFenxiaoActivity.JavaScriptObject) shadowOf(webView()).getJavascriptInterface("app");
        return controller;
    }

    private WebView webView() {
        return (WebView) fenxiao.findViewById(R.id.webview);
    }

    @Test
    public void distributionPageSharesAndCloses() {
        openFenxiao();
        assertEquals("http://portal.example/fenxiao/", shadowOf(webView()).getLastLoadedUrl());
        bridge.share("http://portal.example/fenxiao/course/3301", "少儿英语启蒙班");
        Harness.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = started(ShareActivity.class);
        assertEquals("3", intent.getStringExtra("type"));
        assertEquals("少儿英语启蒙班", intent.getStringExtra("title"));
        ShareActivity share = open(ShareActivity.class, intent);
        assertEquals("http://portal.example/fenxiao/course/3301", field(share, "mShareUrl"));
        share.findViewById(R.id.ll_share_friendcircle).performClick();
        assertEquals(NO_WECHAT, ShadowToast.getTextOfLatestToast());

        bridge.finish();
        assertTrue(fenxiao.isFinishing());
    }

    @Test
    public void distributionPagePaysByWeChatAndGetsTheResult() throws Exception {
        ActivityController<WebFenxiaoActivity> controller = openFenxiao();
        bridge.wxPay2("{\"errcode\":\"100\",\"msg\":\"订单已支付\"}");
        Harness.waitFor(() -> "订单已支付".equals(ShadowToast.getTextOfLatestToast()));
        bridge.wxPay2("{\"errcode\":\"0\",\"msg\":\"下单成功\",\"data\":{\"appId\":\"YOUR_WECHAT_APP_ID\","
                + "\"partnerId\":\"1900000109\",\"prepayId\":\"wx201410272009395522657a690389285100\","
                + "\"nonceStr\":\"5K8264ILTKCH16CQ\",\"timeStamp\":\"1412000000\",\"package\":\"Sign=WXPay\",\"sign\":\"C380BEC2\"}}");
        // the SDK answers that no WeChat supporting pay is there
        Harness.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("对不起,您的微信版本过低"));

        // WeChat opens the entry from its own process: it must be declared exported
        assertTrue(app.getPackageManager().getActivityInfo(new ComponentName(app, WXPayEntryActivity.class), 0).exported);
        controller.pause();
        WXPayEntryActivity result = open(WXPayEntryActivity.class, fromWeChat(payResp(0)));
        assertTrue(result.isFinishing());
        assertEquals("paySuccess", WebFenxiaoActivity.WeChatStatus);
        controller.resume();
        assertEquals("javascript:payResult('0')", shadowOf(webView()).getLastLoadedUrl());

        controller.pause();
        open(WXPayEntryActivity.class, fromWeChat(payResp(-2)));
        controller.resume();
        assertEquals("javascript:payResult('1')", shadowOf(webView()).getLastLoadedUrl());
    }

    private static Bundle payResp(int errCode) {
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
        assertTrue(MMessageActV2.send(app, args));
        return started(WXPayEntryActivity.class).putExtra("wx_token_key", "com.tencent.mm.openapi.token");
    }

    @Test
    public void distributionPageSignsInWithWeChat() {
        openFenxiao();
        bridge.loginWX();
        Harness.waitFor(() -> "login".equals(WebFenxiaoActivity.WeChatStatus));
        SendAuth.Req req = new SendAuth.Req(sentToWeChat());
        assertEquals("snsapi_userinfo", req.scope);
        assertEquals("my_test", req.state);
    }
}
