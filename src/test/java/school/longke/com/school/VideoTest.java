/*
 * Exercises the course screens end to end under Robolectric against the SklServer kept in server.
 * Lists and searches are checked through the seed course names visible on screen. Detail screens
 * are checked through the visibility of their play, download, pay and coupon controls, and
 * purchases through the rows the server's store records. Helpers turn screens into comparable
 * lists (courses, names, tabs) and poll them with Harness.waitFor, because answers arrive after
 * the triggering call. Some tests swap a route with whileAnswering, either to make it fail or to
 * hold its answer behind a CountDownLatch. Others edit the store directly, as makeVip does, before
 * opening the screen that reads it.
 */
package school.longke.com.school;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static school.longke.com.school.Harness.awaitField;
import static school.longke.com.school.Harness.field;
import static school.longke.com.school.Harness.intent;
import static school.longke.com.school.Harness.mineTab;
import static school.longke.com.school.Harness.next;
import static school.longke.com.school.Harness.open;
import static school.longke.com.school.Harness.openNext;
import static school.longke.com.school.Harness.routes;
import static school.longke.com.school.Harness.tap;
import static school.longke.com.school.Harness.text;
import static school.longke.com.school.Harness.toast;
import static school.longke.com.school.Harness.type;
import static school.longke.com.school.Harness.visibleTexts;
import static school.longke.com.school.Harness.whileAnswering;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import school.longke.com.school.activity.*;
import school.longke.com.school.model.Video;
import school.longke.com.school.utils.Utils;
import school.longke.com.school.widget.recycler.BaseListActivity;
import school.longke.com.school.model.WxModel;
import stubserver.SklServer;

/** Online education, the video classroom, a course's detail, buying, playing, downloads, VIP, comments. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    /**
     * Serves as a filter: any visible text not in this list is ignored, so headers, prices and
     * labels never disturb comparisons.
     */
    private static final List<String> COURSES = asList("小学数学思维训练", "初中几何入门", "英语口语每日练",
            "少儿英语自然拼读", "钢琴入门十讲", "古诗词赏析讲义");
    /**
     * One tab row id shared by the search screen and TeachVideoActivity's downloads tab.
     */
    private static final int GROUPS = R.id.activity_online_edu_search_group_type;
    private SklServer server;

    @Before
    public void setUp() {
        // Kept so tests can read and seed the store and build URLs from its baseUrl.
        server = Harness.server();
    }

    /** The seed courses shown, in screen order. */
    private static List<String> courses(Activity activity) {
        // Keeps the order of visibleTexts, so comparisons check order. A course shown twice is
        // counted twice.
        return visibleTexts(activity).stream().filter(COURSES::contains).collect(Collectors.toList());
    }

    private static void waitForCourses(Activity activity, String... names) {
        // Compares exact sequences; with no names it waits until no seed course is visible at all.
        Harness.waitFor(() -> courses(activity).equals(asList(names)));
    }

    /** Taps a sort of the store's list, waits for its answer, and checks the first two rows (all that fit). */
    private static void sort(Activity store, String by, String first, String second) {
        tap(store, by);
        // Requiring the latest dialog to be closed makes the rows read the answer to this tap, not
        // the previous list. Tapping the same label twice flips the order, as the two 销量 and 评分
        // sorts in the store test show.
        Harness.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && courses(store).size() > 1
                && courses(store).subList(0, 2).equals(asList(first, second)));
    }

    private static List<String> names(BaseListActivity<Video.DataBean.IDataBean> screen) {
        // Reads the adapter's list data rather than the screen, so rows scrolled out of view still
        // count.
        return screen.getListData().stream().map(Video.DataBean.IDataBean::getName).collect(Collectors.toList());
    }

    /** Waits for the list screen's refresh to end with these courses. */
    private static void waitForList(BaseListActivity<Video.DataBean.IDataBean> screen, String... names) {
        // isRefreshing must be false so a list that already matches before the refresh ends is not
        // accepted.
        Harness.waitFor(() -> !screen.isRefreshing && names(screen).equals(asList(names)));
    }

    /**
     * Selects the tab in code; the reload this causes is checked afterwards by waitForList or
     * tabs().
     */
    private static void select(Activity activity, int tabs, int position) {
        ((TabLayout) activity.findViewById(tabs)).getTabAt(position).select();
    }

    private static List<String> tabs(Activity activity, int id) {
        TabLayout tabs = activity.findViewById(id);
        // String concatenation turns each tab text into a String and makes a null text "null".
        return IntStream.range(0, tabs.getTabCount()).mapToObj(i -> "" + tabs.getTabAt(i).getText())
                .collect(Collectors.toList());
    }

    /** Types into the latest DialogHelper dialog's field, if it has one, and confirms. */
    private static void confirm(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Looks for view_edit first and falls back to view_edit_text_content; a message-only
        // dialog has neither, so text is ignored.
        EditText field = dialog.findViewById(R.id.view_edit) != null ? dialog.findViewById(R.id.view_edit)
                : dialog.findViewById(R.id.view_edit_text_content);
        // confirm(null) relies on this check to press OK without typing, as in the save-to-folder
        // prompt.
        if (field != null) field.setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted, so toasts and new dialogs are visible when confirm
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private VideoDetailActivity detail(String courseId, String storeId) {
        // storeId may be null, which puts a null "orgDetailId" extra into the intent.
        VideoDetailActivity detail = open(intent(VideoDetailActivity.class, "videoCourseId", courseId, "orgDetailId", storeId));
        // The share icon turning visible and a non-empty name are the signs that the course
        // details have been applied.
        Harness.waitFor(() -> shown(detail, R.id.iv_bg_share) == View.VISIBLE
                && ((TextView) detail.findViewById(R.id.tv_name)).length() > 0);
        return detail;
    }

    private static int shown(Activity activity, int id) {
        // Returns View.VISIBLE, INVISIBLE or GONE, which assertButtons compares directly.
        return activity.findViewById(id).getVisibility();
    }

    /** The visibility of play, download, pay and coupon code on a course's detail screen. */
    private static void assertButtons(Activity detail, Integer... visibility) {
        // Order is play, download, pay, coupon; a bought course gives VISIBLE, VISIBLE, GONE,
        // GONE.
        assertEquals(asList(visibility), asList(shown(detail, R.id.play), shown(detail, R.id.iv_down_load),
                shown(detail, R.id.pay), shown(detail, R.id.couponCode)));
    }

    private void makeVip() {
        // Wrapped in a LinkedHashMap so the row is mutable and keeps key order, which Map.of alone
        // does not give. The row belongs to user "1", the user the order checks expect.
        server.store().add("videoVips", new LinkedHashMap<>(Map.of("fkUserId", "1", "expireTime", 4102444800000L)));
    }

    private Map<String, Object> lastOrder(String table) {
        List<Map<String, Object>> orders = server.store().all(table);
        // Null while the table is empty, otherwise the row added last.
        return orders.isEmpty() ? null : orders.get(orders.size() - 1);
    }

    /** Pays the order the screen holds (its field "id"): Alipay through PayActivity (the stand-in answers
     *  cancelled), then WeChat (prepay parameters only, no WeChat here). */
    private void payBothWays(Activity screen, int payButton, Map<String, Object> order) {
        // Waits until the screen holds this order's id, so the clicks below pay this order and not
        // an earlier one.
        Harness.waitFor(() -> order.get("id").equals(field(screen, "id")));
        screen.findViewById(payButton).performClick();
        // The first click, before WeChat is checked, goes down the Alipay path and starts
        // PayActivity.
        Intent alipay = next(PayActivity.class);
        assertTrue(alipay.getStringExtra("result").contains("out_trade_no=" + order.get("id")));
        PayActivity pay = open(PayActivity.class, alipay);
        Harness.waitFor(() -> visibleTexts(pay).contains("支付已取消"));

        ((RadioButton) screen.findViewById(R.id.rb_wechat)).setChecked(true);
        screen.findViewById(payButton).performClick();
        // awaitField waits for the screen's wxModel to be set. Its prepay id is "wx_prepay_" plus
        // the order id, for example wx_prepay_ followed by the new row's id.
        assertEquals("wx_prepay_" + order.get("id"), ((WxModel) awaitField(screen, "wxModel")).getData().getPrepayId());
    }

    /** The server's own answer for this path, given only once the latch is open. */
    private SklServer.Handler held(String path, CountDownLatch latch) {
        // The real handler is looked up before whileAnswering replaces the route, so the held one
        // can still delegate to it.
        SklServer.Handler real = routes().get(path);
        return req -> {
            // Blocks this request until the test counts the latch down, leaving the screen's call
            // unanswered meanwhile.
            latch.await();
            return real.handle(req);
        };
    }

    private static void waitForDialogClosed(Activity screen) {
        // progressDialog is the screen's own field, read by name.
        Harness.waitFor(() -> !((Dialog) field(screen, "progressDialog")).isShowing());
    }

    @Test
    public void homeSearchOpensOnlineEducationWithHotGridLoadMoreAndSearch() {
        Harness.login();
        // Adds eight copies of course 4105 named 热门课0 to 热门课7, with sellCount "0" to "7" as
        // strings.
        for (int i = 0; i < 8; i++) {
            Map<String, Object> course = new LinkedHashMap<>(server.store().byId("videoCourses", "4105"));
            course.put("name", "热门课" + i);
            course.put("sellCount", "" + i);
            server.store().add("videoCourses", course);
        }
        MainActivity main = open(MainActivity.class, new Intent());
        main.findViewById(R.id.search).performClick();
        OnlineEducationActivity edu = openNext(OnlineEducationActivity.class);
        // The first page holds 10 courses; scrolling to the end below loads the rest, for 12 in
        // all.
        Harness.waitFor(() -> edu.getListData().size() == 10);
        // Among the copies, only 热门课7, the one with the largest sellCount, reaches the first five
        // places.
        assertEquals(asList("小学数学思维训练", "初中几何入门", "英语口语每日练", "钢琴入门十讲", "热门课7"),
                names(edu).subList(0, 5));
        Harness.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowToast.showedToast("获取失败"));
        tap(edu, "初中几何入门");
        assertEquals("4102", next(VideoDetailActivity.class).getStringExtra("videoCourseId"));
        edu.findViewById(R.id.header_online_edu_audio).performClick();
        // The audio header opens the search screen with eduType 2.
        assertEquals(2, next(OnlineEducationSearchActivity.class).getIntExtra("eduType", 0));
        edu.getRecyclerView().scrollBy(0, 10000);
        Harness.waitFor(() -> edu.getListData().size() == 12);

        edu.mSearch.performClick();
        // An empty keyword is stopped with a toast before any screen starts.
        assertEquals("请输入关键字", toast());
        edu.mEditText.setText("英语");
        edu.mSearch.performClick();
        Intent search = next(OnlineEducationSearchActivity.class);
        // The home search passes eduType -1 with the keyword.
        assertEquals(asList(-1, "英语"), asList(search.getIntExtra("eduType", 0), search.getStringExtra("keyword")));
    }

    @Test
    public void onlineEducationSearchFiltersBySubjectColumnPaymentTypeAndKeyword() {
        OnlineEducationSearchActivity video = open(OnlineEducationSearchActivity.class,
                new Intent().putExtra("eduType", 1).putExtra("hasSearch", true));
        // Group tabs come from the server, so the test waits for them before reading the list.
        Harness.waitFor(() -> tabs(video, GROUPS).equals(asList("全部", "数学", "英语")));
        waitForList(video, "小学数学思维训练", "初中几何入门", "英语口语每日练", "少儿英语自然拼读");
        select(video, GROUPS, 1);
        // Choosing the 数学 group rebuilds the classify tabs from that group.
        assertEquals(asList("全部", "小学数学", "初中数学"), tabs(video, R.id.activity_online_edu_search_classify_type));
        waitForList(video, "小学数学思维训练", "初中几何入门");
        select(video, R.id.activity_online_edu_search_payment_type, 1);
        // Filters combine: this payment type inside 数学 leaves only 初中几何入门.
        waitForList(video, "初中几何入门");
        select(video, R.id.activity_online_edu_search_classify_type, 1);
        // Adding the 小学数学 classify to that payment type leaves no course, and waitForList with no
        // names checks the empty list.
        waitForList(video);
        select(video, R.id.activity_online_edu_search_payment_type, 2);
        waitForList(video, "小学数学思维训练");

        video.mSearch.performClick();
        assertEquals("请输入关键字", toast());
        video.mEditText.setText("入门");
        video.mSearch.performClick();
        Intent again = next(OnlineEducationSearchActivity.class);
        // Searching again keeps the screen's own eduType of 1 instead of -1.
        assertEquals(asList(1, "入门"), asList(again.getIntExtra("eduType", 0), again.getStringExtra("keyword")));

        OnlineEducationSearchActivity found = open(OnlineEducationSearchActivity.class,
                new Intent().putExtra("eduType", -1).putExtra("keyword", "入门"));
        // Only an eduType of -1 shows the 视频, 音频, 文档 row, and these tabs are checked without
        // waiting.
        assertEquals(asList("视频", "音频", "文档"), tabs(found, R.id.activity_online_edu_search_edu_type));
        Harness.waitFor(() -> tabs(found, GROUPS).size() == 3);
        waitForList(found, "初中几何入门");
        select(found, R.id.activity_online_edu_search_edu_type, 1);
        // Switching to the audio tab rebuilds the groups to 全部 and 音乐.
        assertEquals(asList("全部", "音乐"), tabs(found, GROUPS));
        waitForList(found, "钢琴入门十讲");
    }

    @Test
    public void classroomListsHotFreeAndPaidCourses() {
        // The cast to Integer makes Java pick putExtra(String, Serializable), so the extra is
        // stored as a boxed Integer.
        VideoClassRoom room = open(VideoClassRoom.class, new Intent().putExtra("teachingType", (Integer) 1));
        waitForCourses(room, "小学数学思维训练", "初中几何入门", "英语口语每日练");
        tap(room, "英语口语每日练");
        Intent detail = next(VideoDetailActivity.class);
        // The detail screen receives both the course id and its store id 4001.
        assertEquals(asList("4103", "4001"), asList(detail.getStringExtra("videoCourseId"),
                detail.getStringExtra("orgDetailId")));

        room.findViewById(R.id.video_free).performClick();
        VideoClassRoomFree2 free = openNext(VideoClassRoomFree2.class);
        waitForCourses(free, "初中几何入门", "少儿英语自然拼读");
        tap(free, "少儿英语自然拼读");
        assertEquals("4104", next(VideoDetailActivity.class).getStringExtra("videoCourseId"));

        room.findViewById(R.id.video_charge).performClick();
        waitForCourses(openNext(VideoClassRoomCharge2.class),
                "小学数学思维训练", "英语口语每日练");
    }

    @Test
    public void classroomSearchNeedsTextAndFiltersFreeOrPaid() {
        VideoClassRoom room = open(VideoClassRoom.class, new Intent().putExtra("teachingType", (Integer) 1));
        room.findViewById(R.id.video_search).performClick();
        SearchVideoActivity search = openNext(SearchVideoActivity.class);
        search.findViewById(R.id.search).performClick();
        assertEquals("请输入搜索内容", toast());
        type(search, R.id.edit_query, "英语");
        search.findViewById(R.id.search).performClick();
        waitForCourses(search, "英语口语每日练", "少儿英语自然拼读");
        // The filter label reads 收费 before an option is chosen; choosing tv_pop_text in the popup
        // narrows the list to 少儿英语自然拼读.
        assertEquals("收费", text(search, R.id.tv_free_video));
        search.findViewById(R.id.frame_choose).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_pop_text).performClick();
        waitForCourses(search, "少儿英语自然拼读");
        tap(search, "少儿英语自然拼读");
        assertEquals("4104", next(VideoDetailActivity.class).getStringExtra("videoCourseId"));
    }

    @Test
    public void searchFilterChangesOnlyWhenAnOptionIsChosen() {
        SearchVideoActivity search = open(SearchVideoActivity.class, new Intent());
        VideoSearchActivity other = open(VideoSearchActivity.class, new Intent());
        for (Activity screen : asList(search, other)) {
            type(screen, R.id.edit_query, "英语");
            screen.findViewById(R.id.search).performClick();
            waitForCourses(screen, "英语口语每日练", "少儿英语自然拼读");
            screen.findViewById(R.id.frame_choose).performClick();
            // The popup is dismissed without choosing; the hot button then reloads, and the list
            // and label stay as before.
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
            screen.findViewById(R.id.tv_hot_video).performClick();
            waitForDialogClosed(screen);
            assertEquals(asList("英语口语每日练", "少儿英语自然拼读"), courses(screen));
        }
        assertEquals("收费", text(search, R.id.tv_free_video));
    }

    @Test
    public void searchesCloseTheirDialogWhenTheServerFailsOrCannotBeReached() {
        SearchVideoActivity search = open(SearchVideoActivity.class, new Intent());
        VideoSearchActivity other = open(VideoSearchActivity.class, new Intent());
        type(search, R.id.edit_query, "英语");
        type(other, R.id.edit_query, "英语");
        // A handler exception and an AssertionError are two separate failures. Each screen answers
        // both with its own toast, 网络连接失败，请稍后重试 or 访问失败.
        SklServer.Handler serverError = req -> {
            throw new IllegalStateException("服务器错误");
        };
        SklServer.Handler connectionLost = req -> {
            throw new AssertionError("connection lost");
        };
        for (SklServer.Handler failure : asList(serverError, connectionLost)) {
            // The route is replaced only while the runnable runs.
            whileAnswering("/videoCourse/queryVideoCourseByConditions", failure, () -> {
                search.findViewById(R.id.search).performClick();
                waitForDialogClosed(search);
                assertEquals("网络连接失败，请稍后重试", toast());
                other.findViewById(R.id.search).performClick();
                waitForDialogClosed(other);
                assertEquals("访问失败", toast());
            });
        }
    }

    @Test
    public void searchAnsweredAfterItsScreenClosedIsDropped() {
        String path = "/videoCourse/queryVideoCourseByConditions";
        CountDownLatch closed = new CountDownLatch(1);
        whileAnswering(path, held(path, closed), () -> {
            ActivityController<SearchVideoActivity> screen = Robolectric.buildActivity(SearchVideoActivity.class,
                    new Intent()).setup();
            type(screen.get(), R.id.edit_query, "英语");
            screen.get().findViewById(R.id.search).performClick();
            // The screen is destroyed before the latch opens, so the answer arrives for a closed
            // screen. The test passes if settling raises nothing.
            screen.pause().stop().destroy();
            closed.countDown();
            Harness.settle();
        });
    }

    @Test
    public void unusedClassroomScreensListFreePaidAndSearchAndPlay() {
        // VideoClassRoomFree lists three free courses, including 古诗词赏析讲义, which the classroom's
        // free screen does not show.
        waitForCourses(open(VideoClassRoomFree.class, new Intent()), "初中几何入门", "古诗词赏析讲义", "少儿英语自然拼读");
        VideoClassRoomCharge paid = open(intent(VideoClassRoomCharge.class, "groupId", "4014"));
        waitForCourses(paid, "英语口语每日练");
        tap(paid, "英语口语每日练");
        assertEquals("4103", next(VideoDetailActivity.class).getStringExtra("videoCourseId"));
        VideoSearchActivity search = open(VideoSearchActivity.class, new Intent());
        type(search, R.id.edit_query, "数学");
        search.findViewById(R.id.search).performClick();
        waitForCourses(search, "小学数学思维训练");
        VideoActivity player = open(intent(VideoActivity.class, "videoUrl", "/upload/course4101.mp4"));
        // A relative videoUrl is joined onto the server's base URL.
        assertEquals(server.baseUrl() + "/upload/course4101.mp4",
                shadowOf((VideoView) player.findViewById(R.id.video)).getVideoURIString());
    }

    @Test
    public void courseDetailOffersPlayWhenBoughtFreeOrVipAndPayOtherwise() {
        Harness.login();
        VideoDetailActivity bought = detail("4103", "4001");
        Harness.waitFor(() -> visibleTexts(bought).containsAll(asList("英语口语每日练", "¥49.00", "150人已学习",
                "专注中小学同步辅导的视频课程", "每天十分钟，开口说英语", "Lily", "外籍英语教师")));
        assertButtons(bought, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);

        // Opened without a store id, the detail still names the store 启明在线课堂 and shows the price.
        // Download is INVISIBLE rather than GONE.
        VideoDetailActivity unbought = detail("4101", null);
        assertTrue(visibleTexts(unbought).containsAll(asList("启明在线课堂", "¥99.00")));
        assertButtons(unbought, View.GONE, View.INVISIBLE, View.VISIBLE, View.VISIBLE);

        VideoDetailActivity free = detail("4102", "4001");
        assertTrue(visibleTexts(free).contains("免费"));
        assertButtons(free, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
        makeVip();
        // After makeVip, unbought course 4105 shows play and download like a bought one.
        assertButtons(detail("4105", null), View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
    }

    @Test
    public void courseDetailsArrivingWhileTheScreenIsStoppedShowOnReturn() {
        String path = "/videoCourse/queryVideoCourseDetail";
        CountDownLatch stopped = new CountDownLatch(1);
        whileAnswering(path, held(path, stopped), () -> {
            ActivityController<VideoDetailActivity> screen = Robolectric.buildActivity(VideoDetailActivity.class,
                    intent(VideoDetailActivity.class, "videoCourseId", "4103")).setup();
            // The detail answer is released only after the screen stops. The check after resume
            // shows it was applied and displayed then.
            screen.pause().stop();
            stopped.countDown();
            Harness.settle();
            screen.start().resume();
            Harness.waitFor(() -> visibleTexts(screen.get()).containsAll(asList("每天十分钟，开口说英语", "启明在线课堂")));
        });
    }

    @Test
    public void storeRowOfCourseOpenedWithoutItsStoreOpensThatStoreWithItsScore() {
        VideoDetailActivity detail = detail("4101", null);
        detail.findViewById(R.id.rl_gongzuo).performClick();
        SchoolDetailsActivity store = openNext(SchoolDetailsActivity.class);
        // Reached without a store id, the store page shows the score 4.3.
        Harness.waitFor(() -> visibleTexts(store).containsAll(asList("启明在线课堂", "4.3", "小学数学思维训练")));
    }

    @Test
    public void storePageSortsItsCoursesBySalesPriceAndScore() {
        VideoDetailActivity detail = detail("4101", "4001");
        detail.findViewById(R.id.rl_gongzuo).performClick();
        SchoolDetailsActivity store = openNext(SchoolDetailsActivity.class);
        // Reached with store id 4001, the page shows 5 in the position where the other test shows
        // 4.3.
        Harness.waitFor(() -> visibleTexts(store).containsAll(asList("启明在线课堂", "5", "小学数学思维训练")));
        sort(store, "销量", "小学数学思维训练", "初中几何入门");
        sort(store, "销量", "古诗词赏析讲义", "少儿英语自然拼读");
        sort(store, "价格", "小学数学思维训练", "英语口语每日练");
        sort(store, "评分", "小学数学思维训练", "初中几何入门");
        sort(store, "评分", "少儿英语自然拼读", "古诗词赏析讲义");
        tap(store, "古诗词赏析讲义");
        assertEquals("4106", next(VideoDetailActivity.class).getStringExtra("videoCourseId"));
    }

    @Test
    public void buyingCourseCreatesAnOrderPaidByAlipayOrWechat() {
        Harness.login();
        VideoDetailActivity detail = detail("4101", "4001");
        detail.findViewById(R.id.pay).performClick();
        CommitOrderActivity commit = openNext(CommitOrderActivity.class);
        // The commit screen loads the course and store names and the total before pay is used.
        Harness.waitFor(() -> visibleTexts(commit).containsAll(asList("小学数学思维训练", "启明在线课堂", "总额:¥99.00")));
        commit.findViewById(R.id.tv_month).performClick();
        // The 按月 row only starts MonthlyPaymentActivity, which is not opened here.
        next(MonthlyPaymentActivity.class);
        commit.findViewById(R.id.tv_pay).performClick();

        VideoPayActivity pay = openNext(VideoPayActivity.class);
        assertTrue(visibleTexts(pay).contains("¥99.00"));
        // The order row is written while the pay screen opens, so the test waits for it before
        // reading it.
        Harness.waitFor(() -> lastOrder("videoOrders") != null);
        Map<String, Object> order = lastOrder("videoOrders");
        assertEquals(asList("4101", "1", "99.00"), asList(order.get("fkVideoCourseId"),
                order.get("fkUserId"), order.get("payPrice")));
        payBothWays(pay, R.id.sure_pay, order);
    }

    @Test
    public void payOnAnOrderWhoseCourseDidNotLoadDoesNothing() {
        // Course 4199 does not load, so tv_pay has nothing to order and next() returns null.
        CommitOrderActivity commit = open(intent(CommitOrderActivity.class, "videoCourseId", "4199"));
        Harness.settle();
        commit.findViewById(R.id.tv_pay).performClick();
        assertNull(Harness.next());
    }

    @Test
    public void couponCodeMustBeGivenAndValidAndUnlocksCourse() {
        Harness.login();
        VideoDetailActivity detail = detail("4101", "4001");
        detail.findViewById(R.id.couponCode).performClick();
        // Blank input is rejected with a toast before any request; the padded code later is
        // accepted, so the input is trimmed.
        confirm("  ");
        assertEquals("请输入优惠码!", toast());
        detail.findViewById(R.id.couponCode).performClick();
        confirm("WRONG");
        Harness.waitFor(() -> "优惠码无效或已使用".equals(toast()));
        assertEquals(View.GONE, shown(detail, R.id.play));
        detail.findViewById(R.id.couponCode).performClick();
        confirm(" XUE2024 ");
        Harness.waitFor(() -> "使用成功!".equals(toast()));
        assertButtons(detail, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
        // A freshly opened detail also shows play, so the unlock was stored on the server and not
        // just on this screen.
        assertButtons(detail("4101", "4001"), View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
    }

    @Test
    public void playOpensVideoAudioOrDocumentAndRecordsTheWatch() {
        Harness.login();
        VideoDetailActivity video = detail("4104", "4001");
        video.findViewById(R.id.play).performClick();
        PlayVideoActivity player = openNext(PlayVideoActivity.class);
        VideoView view = player.findViewById(R.id.videoView);
        assertEquals(server.baseUrl() + "/upload/course4104.mp4", shadowOf(view).getVideoURIString());
        assertEquals(View.GONE, shown(player, R.id.videoView_prompt));
        // Playing records a videoUsers row for user "1" with type "1".
        Map<String, Object> watch = server.store().find("videoUsers", "fkVideoCourseId", "4104");
        assertEquals(asList("1", "1"), asList(watch.get("fkUserId"), watch.get("type")));
        // Completion of playback finishes the player.
        shadowOf(view).getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());

        makeVip();
        VideoDetailActivity audio = detail("4105", null);
        audio.findViewById(R.id.play).performClick();
        PlayVideoActivity listen = openNext(PlayVideoActivity.class);
        // For an mp3 course the prompt view is shown over the player.
        assertEquals(View.VISIBLE, shown(listen, R.id.videoView_prompt));
        assertEquals(server.baseUrl() + "/upload/course4105.mp3",
                shadowOf((VideoView) listen.findViewById(R.id.videoView)).getVideoURIString());

        VideoDetailActivity doc = detail("4106", "4001");
        doc.findViewById(R.id.play).performClick();
        // A document course opens WebFenxiaoActivity with the title 在线文档 and the full document URL
        // instead of the player.
        Intent page = next(WebFenxiaoActivity.class);
        assertEquals(asList("在线文档", server.baseUrl() + "/upload/course4106.html"), asList(page.getStringExtra("title"),
                page.getStringExtra("url")));

        PlayVideoActivity nothing = open(PlayVideoActivity.class, new Intent());
        assertEquals("不存在的播放地址", toast());
        // Without a URL the player toasts and finishes itself.
        assertTrue(nothing.isFinishing());
    }

    @Test
    public void downloadSavesCourseIntoAFolderChosenOrAdded() {
        Harness.login();
        VideoDetailActivity detail = detail("4102", "4001");
        detail.findViewById(R.id.iv_down_load).performClick();
        // Download starts DownloadSortActivity for a result, and the test opens it with that same
        // intent.
        ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(DownloadSortActivity.class.getName(), pick.intent.getComponent().getClassName());
        DownloadSortActivity sort = open(DownloadSortActivity.class, pick.intent);
        Harness.waitFor(() -> visibleTexts(sort).containsAll(asList("数学", "英语")));

        sort.findViewById(R.id.tv_ranking).performClick();
        // A blank folder name is refused with a toast; 物理 is then added and listed.
        confirm(" ");
        assertEquals("目录名称不能为空", toast());
        sort.findViewById(R.id.tv_ranking).performClick();
        confirm("物理");
        Harness.waitFor(() -> visibleTexts(sort).contains("物理"));
        assertEquals("添加成功", toast());

        tap(sort, "物理");
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否保存到目录：物理", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // Confirms the save prompt, which has no text field.
        confirm(null);
        assertTrue(sort.isFinishing());
        Intent chosen = shadowOf(sort).getResultIntent();
        assertEquals("物理", chosen.getStringExtra("dirName"));
        // Hands the result to the detail screen by hand, so it saves as it would on return.
        shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK, chosen);
        Harness.waitFor(() -> "已保存到物理".equals(toast()));
        Map<String, Object> saved = server.store().find("videoUsers", "dirName", "物理");
        // The saved row holds user "1", course 4102 and type "3".
        assertEquals(asList("1", "4102", "3"), asList(saved.get("fkUserId"), saved.get("fkVideoCourseId"),
                saved.get("type")));
    }

    /**
     * Logs in, then opens a screen from a Mine tab row and returns it.
     */
    private Activity fromMine(int row, Class<? extends Activity> screen) {
        Harness.login();
        mineTab().findViewById(row).performClick();
        return openNext(screen);
    }

    @Test
    public void mineListsWatchedAndBoughtVideosAndDeletesAWatch() {
        Activity mine = fromMine(R.id.ll_video, TeachVideoActivity.class);
        waitForCourses(mine, "初中几何入门");
        // The watch time shown is Utils.timeFormat of the stored value.
        assertTrue(visibleTexts(mine).contains("观看时间:" + Utils.timeFormat(1714608000000L)));
        tap(mine, "初中几何入门");
        Intent detail = next(VideoDetailActivity.class);
        assertEquals(asList("4102", "4001"), asList(detail.getStringExtra("videoCourseId"),
                detail.getStringExtra("orgDetailId")));
        tap(mine, "删除");
        waitForCourses(mine);
        // Deleting a watch removes its row 4202 from the store.
        assertNull(server.store().byId("videoUsers", "4202"));

        tap(mine, "已购买");
        waitForCourses(mine, "英语口语每日练");
        assertTrue(visibleTexts(mine).contains("购买时间:" + Utils.timeFormat(1714521600000L)));
    }

    @Test
    public void downloadsListByFolderAndOneIsDeleted() {
        Activity mine = fromMine(R.id.ll_video, TeachVideoActivity.class);
        tap(mine, "已下载");
        Harness.waitFor(() -> tabs(mine, GROUPS).equals(asList("全部", "数学", "英语")));
        // rebuilding the tabs reloads the whole list once more; let that answer land first
        Harness.settle();
        waitForCourses(mine, "英语口语每日练", "初中几何入门");
        select(mine, GROUPS, 1);
        waitForCourses(mine, "初中几何入门");

        ((RecyclerView) mine.findViewById(R.id.recyclerview)).getChildAt(0).findViewById(R.id.video_del).performClick();
        waitForCourses(mine);
        assertEquals("删除成功", toast());
        // Row 4203 is gone from the store once the list is empty.
        assertNull(server.store().byId("videoUsers", "4203"));
    }

    @Test
    public void vipStatusShowsNotMemberOrExpiryAndLeadsToBuying() {
        Activity member = fromMine(R.id.ll_vip, VideoMemberActivity.class);
        Harness.waitFor(() -> visibleTexts(member).containsAll(asList("您还不是会员哦!", "立即办理")));
        member.findViewById(R.id.tv_manage).performClick();
        // With no VIP row the manage button leads to buying.
        next(MonthlyPaymentActivity.class);

        makeVip();
        // Reopened with the same intent after makeVip, the screen now shows renewal and the
        // formatted expireTime.
        VideoMemberActivity renew = open(VideoMemberActivity.class, member.getIntent());
        Harness.waitFor(() -> visibleTexts(renew).contains("立即续费"));
        assertTrue(visibleTexts(renew).contains("到期时间:" + Utils.timeFormat(4102444800000L)));
    }

    @Test
    public void buyingVipOrdersTheFirstPlanPaidByAlipayOrWechat() {
        Harness.login();
        MonthlyPaymentActivity monthly = open(MonthlyPaymentActivity.class, new Intent());
        Harness.waitFor(() -> visibleTexts(monthly).containsAll(asList("30.00元/1个月", "总额¥:30.00")));
        // Opening the screen alone creates an order for the first plan, 4601 at 30.00.
        Harness.waitFor(() -> lastOrder("videoVipOrders") != null);
        Map<String, Object> order = lastOrder("videoVipOrders");
        assertEquals(asList("1", "4601", "30.00"), asList(order.get("fkUserId"),
                order.get("vipPriceId"), order.get("payPrice")));
        payBothWays(monthly, R.id.tv_pay, order);
    }

    @Test
    public void commentTabListsTheCourseComments() {
        VideoDetailActivity detail = detail("4101", "4001");
        detail.findViewById(R.id.tv_comment).performClick();
        // The comment tab shows the name, text, score and formatted time of the stored comment.
        Harness.waitFor(() -> visibleTexts(detail).containsAll(asList("小红", "讲得很清楚，孩子很喜欢", "评分:5.0分",
                Utils.timeFormat(1714867200000L))));
    }

    @Test
    public void postingCommentNeedsTextAndStoresTextAndScore() {
        Harness.login();
        VideoCommenActivity comment = open(intent(VideoCommenActivity.class, "videoCourseId", "4102"));
        tap(comment, "提交评价");
        // Empty text is refused before posting.
        assertEquals("请填写评价内容", toast());
        type(comment, R.id.et_comment, "几何讲得很透彻");
        ((RatingBar) comment.findViewById(R.id.rating_bar)).setRating(4);
        tap(comment, "提交评价");
        Harness.waitFor(comment::isFinishing);
        assertEquals("评价成功", toast());
        Map<String, Object> stored = server.store().find("videoComments", "videoCourseId", "4102");
        // A rating of 4 is stored as "4.0" for user "1".
        assertEquals(asList("1", "几何讲得很透彻", "4.0"), asList(stored.get("userId"), stored.get("content"),
                stored.get("score")));
    }

    @Test
    public void commentPostAnsweredWithAServerErrorClosesItsDialog() {
        VideoCommenActivity comment = open(intent(VideoCommenActivity.class, "videoCourseId", "4102"));
        type(comment, R.id.et_comment, "几何讲得很透彻");
        whileAnswering("/videoCourse/addCourseComment", req -> {
            throw new IllegalStateException("服务器错误");
        }, () -> {
            tap(comment, "提交评价");
            waitForDialogClosed(comment);
        });
        assertEquals("网络连接失败，请稍后重试", toast());
        // After the failure the toast appears and the screen stays open, so the text can be sent
        // again.
        assertFalse(comment.isFinishing());
    }
}
