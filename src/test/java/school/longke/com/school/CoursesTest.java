/*
 * Robolectric tests that drive the course screens against the stub server: finding a course,
 * paying for it, the list of my courses with refund, review and QR code, and a bought course's
 * comments, links and points ranking. Before each test the shared server has its seed data
 * restored and the seed student logs in. Tests open screens from Intents, wait on the main looper
 * for asynchronous answers, then check shown texts, toasts, the Intents each screen starts, and
 * the rows the app wrote to the server's store.
 */
package school.longke.com.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static school.longke.com.school.Harness.awaitField;
import static school.longke.com.school.Harness.find;
import static school.longke.com.school.Harness.homeIcon;
import static school.longke.com.school.Harness.intent;
import static school.longke.com.school.Harness.next;
import static school.longke.com.school.Harness.open;
import static school.longke.com.school.Harness.row;
import static school.longke.com.school.Harness.tap;
import static school.longke.com.school.Harness.text;
import static school.longke.com.school.Harness.toast;
import static school.longke.com.school.Harness.type;
import static school.longke.com.school.Harness.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import school.longke.com.school.activity.CommentActivity;
import school.longke.com.school.activity.CourseUserPointsRankingActivity;
import school.longke.com.school.activity.CourseworkActivity;
import school.longke.com.school.activity.ExarciseDetailActivity;
import school.longke.com.school.activity.MyActivityPay;
import school.longke.com.school.activity.MySchoolRecuit;
import school.longke.com.school.activity.PayActivity;
import school.longke.com.school.activity.SignClassDetailActivity;
import school.longke.com.school.activity.SignClassDetailsActivity;
import school.longke.com.school.activity.SignClassListActivity;
import school.longke.com.school.model.WxModel;
import school.longke.com.school.utils.SharedUtil;
import stubserver.SklServer;

/** A course's page, buying it, my courses and what a bought course offers. */
@RunWith(RobolectricTestRunner.class)
public class CoursesTest {

    /**
     * Reset for each test; tests add rows to its store before opening screens and read back what
     * the app wrote.
     */
    private SklServer server;

    @Before
    public void setUp() {
        // Must come before login: it settles requests left from an earlier test before resetting
        // the store, and on first use points the app at the server's base URL.
        server = Harness.server();
        // Login also empties the queue of started screens, so next() here only sees screens this
        // test started.
        Harness.login();
    }

    /** A course's page as a card of the organisation's course list opens it, once loaded. */
    private static Activity lesson(int card) {
        // row() lays the list out before taking the holder, so the card's view exists and can be
        // clicked.
        Activity all = open(intent(MySchoolRecuit.class, "fkOrgId", "3001"));
        row(all.findViewById(R.id.recruitrecyclerview), card).performClick();
        // The started Intent is used as is; open resolves its class from the component or the
        // manifest.
        Activity lesson = open(next());
        // The course arrives asynchronously, so an empty name means its details are not shown yet.
        Harness.waitFor(() -> text(lesson, R.id.tv_lesson_name).length() > 0);
        return lesson;
    }

    /** 我的课程, opened from the home tab (row 0: paid order 3601, row 1: finished order 3602). */
    private static RecyclerView myCourses() {
        // homeIcon finds the home grid item labelled 我的课程 and returns the Intent its click starts.
        return open(homeIcon("我的课程")).findViewById(R.id.signRecyclerview);
    }

    /** The comments tab's list, once loaded. */
    private static RecyclerView comments(Activity page) {
        tap(page, R.id.tv_comment);
        // The list may be missing before the tab has inflated it, so both the view and its adapter
        // are checked before it is returned.
        Harness.waitFor(() -> view(page, R.id.evaluateRecycleview, RecyclerView.class) != null
                && view(page, R.id.evaluateRecycleview, RecyclerView.class).getAdapter() != null);
        return view(page, R.id.evaluateRecycleview, RecyclerView.class);
    }

    /**
     * The first courseOrders row whose status is the string "10"; the pay tests read it as the
     * order their tap just created.
     */
    private Map<String, Object> newOrder() {
        return server.store().find("courseOrders", "status", "10");
    }

    @Test
    public void coursePageShowsPriceIntroAndThatCoursesComments() {
        Activity lesson = lesson(0);
        assertEquals("少儿英语启蒙班", text(lesson, R.id.tv_lesson_name));
        assertEquals("评分:4.5分", text(lesson, R.id.tv_jifen));
        assertEquals("¥980.00", text(lesson, R.id.lesson_price));
        assertEquals("原价：¥1200.00", text(lesson, R.id.preferentialPrice));
        Harness.waitFor(() -> view(lesson, R.id.tv_intro, View.class) != null);
        assertEquals("用儿歌和绘本开启英语启蒙", text(lesson, R.id.tv_intro));
        RecyclerView comments = comments(lesson);
        assertEquals("老师很耐心，孩子很喜欢", text(row(comments, 0), R.id.lesson_comment_content));
        // Only one comment shows, so comments are filtered to this course.
        assertEquals(1, comments.getAdapter().getItemCount());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void courseWithoutRatingsOrDiscountShowsItsScorePriceAndPhotos() {
        // A copy, so the seed course 3302 stays as it was; the store gives the copy its own id.
        Map<String, Object> course = new LinkedHashMap<>(server.store().byId("courses", "3302"));
        course.remove("avgScore"); // not rated yet
        course.put("photoList", List.of(Map.of("location", "/upload/a.jpg"), Map.of("location", "/upload/b.jpg")));
        String id = (String) server.store().add("courses", course).get("id"); // the organisation's sixth course
        // Card 5 is the sixth card, the course just added.
        Activity lesson = lesson(5);
        assertEquals("评分:0.0分", text(lesson, R.id.tv_jifen));
        assertEquals("¥2400.00", text(lesson, R.id.lesson_price));

        Activity details = open(intent(SignClassDetailsActivity.class, "courseId", id, "orderGuideId", ""));
        Harness.waitFor(() -> text(details, R.id.tv_lesson_name).length() > 0);
        assertEquals("评分:0.0分", text(details, R.id.tv_pingfen));
        // Two photoList entries give two ViewPager pages.
        assertEquals(2, find(details.findViewById(R.id.showview), ViewPager.class, p -> true).getAdapter().getCount());
        tap(details, R.id.tv_buy);
        // The sum extra is the price as a double's string: 2400 becomes "2400.0".
        assertEquals("2400.0", next(MyActivityPay.class).getStringExtra("sum"));

        Activity bought = open(intent(SignClassDetailActivity.class, "courseId", id));
        // The ranking button turning visible is taken as the sign the course has loaded.
        Harness.waitFor(() -> bought.findViewById(R.id.user_points_ranking).getVisibility() == View.VISIBLE);
        assertEquals("评分:0.0分", text(bought, R.id.tv_pingfen));

        ((List<Object>) server.store().byId("orgActivities", "3501").get("courseList")).add(Map.of("fkCourseId", id));
        // The activity's course list now ends with the new course, expected at row 3, the fourth
        // row.
        Activity activity = open(intent(ExarciseDetailActivity.class, "activityId", "3501"));
        assertEquals("0.0分", text(row(activity.findViewById(R.id.exerciseRecyclerView), 3), R.id.fen));
    }

    @Test
    public void buyACourseWithAlipay() {
        Activity lesson = lesson(0);
        tap(lesson, R.id.lesson_apply);
        Activity pay = open(next(MyActivityPay.class));
        assertEquals("¥980.00", text(pay, R.id.pay_price));
        // Contact name and phone are checked in that order, so each tap reports the first empty
        // field.
        tap(pay, R.id.sure_pay);
        assertEquals("联系人不能为空", toast());
        type(pay, R.id.pay_name, "小明妈妈");
        tap(pay, R.id.sure_pay);
        assertEquals("联系电话不能为空", toast());
        type(pay, R.id.pay_tel, "13900001111");
        tap(pay, R.id.sure_pay);
        Intent alipay = next(PayActivity.class);
        Map<String, Object> order = newOrder();
        // The fields are joined into one string, so a single assertion shows every field of a
        // wrong order.
        assertEquals("3301/1/980.00/小明妈妈/13900001111", order.get("fkCourseId") + "/" + order.get("userId") + "/"
                + order.get("sumPrice") + "/" + order.get("contactName") + "/" + order.get("contactPhone"));
        // The Alipay order string passed on starts with the new order's id as out_trade_no.
        assertTrue(alipay.getStringExtra("result").startsWith("out_trade_no=" + order.get("id") + "&"));
        Activity paying = open(alipay);
        // Under Robolectric the payment does not complete, so the screen is expected to end on the
        // cancelled text.
        Harness.waitFor(() -> "支付已取消".equals(text(paying, R.id.tv_pay_result)));
    }

    @Test
    public void buyACourseWithWeChatAsksForWeChatPayment() {
        Activity pay = open(intent(MyActivityPay.class, "courseId", "3306", "orderGuideId", "", "sum", "1500.0"));
        tap(pay, R.id.rb_wechat);
        type(pay, R.id.pay_name, "小明");
        type(pay, R.id.pay_tel, "13800000000");
        tap(pay, R.id.sure_pay);
        // wxModel is set only when the server's prepay answer arrives, so the test waits for it.
        WxModel wx = (WxModel) awaitField(pay, "wxModel");
        assertEquals("wx_prepay_" + newOrder().get("id"), wx.getData().getPrepayId());
        // sumPrice is the sum extra exactly as passed, the string "1500.0".
        assertEquals("1500.0", newOrder().get("sumPrice"));
    }

    @Test
    public void myCoursesListOrdersWithTheirStatusButtonsAndOpensOne() {
        RecyclerView list = myCourses();
        View paid = row(list, 0);
        assertEquals("少儿英语启蒙班", text(paid, R.id.tv_lesson_name));
        assertEquals(View.VISIBLE, paid.findViewById(R.id.tv_qr_code).getVisibility());
        // On a finished order the tv_refund button reads 评价 rather than 申请退款.
        assertEquals("评价", text(row(list, 1), R.id.tv_refund));
        paid.performClick();
        assertEquals("3301", next(SignClassDetailActivity.class).getStringExtra("courseId"));
        // Opening the course also stores its id in shared preferences.
        assertEquals("3301", SharedUtil.getString(RuntimeEnvironment.getApplication(), "courseId"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void myCoursesRowUsedAgainShowsOnlyItsOwnOrdersButtons() {
        RecyclerView list = myCourses();
        // Fetching row 1 waits until the adapter holds both orders.
        row(list, 1);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // One holder bound to each order in turn, as when a scrolled list recycles a row view.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, 0); // paid: 申请退款 and 二维码
        adapter.bindViewHolder(holder, 1); // finished: 评价 only
        // Binding the finished order must hide the QR button the paid order showed.
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.tv_qr_code).getVisibility());
        adapter.bindViewHolder(holder, 0);
        assertEquals("申请退款", text(holder.itemView, R.id.tv_refund));
    }

    @Test
    public void boughtCourseShowsItsCommentsAndLinksToGroupHomeworkAndRanking() {
        Activity detail = open(intent(SignClassDetailActivity.class, "courseId", "3302"));
        Harness.waitFor(() -> detail.findViewById(R.id.user_points_ranking).getVisibility() == View.VISIBLE);
        RecyclerView comments = comments(detail);
        assertEquals("真题讲得很透", text(row(comments, 0), R.id.lesson_comment_content));
        assertEquals(1, comments.getAdapter().getItemCount());
        tap(detail, R.id.user_points_ranking);
        assertEquals("3302", next(CourseUserPointsRankingActivity.class).getStringExtra("courseId"));
        tap(detail, R.id.txt_group);
        // The group link opens MainActivity on tab 1 and finishes the detail screen.
        MainActivity main = open(next(MainActivity.class));
        assertTrue(((ViewGroup) main.findViewById(R.id.tab_bar)).getChildAt(1).isSelected()); // 交流
        assertTrue(detail.isFinishing());

        // A new screen, since the first one is finishing.
        Activity again = open(intent(SignClassDetailActivity.class, "courseId", "3302"));
        tap(again, R.id.txt_check);
        assertEquals("3302", next(CourseworkActivity.class).getStringExtra("courseId"));
    }

    @Test
    public void refundAPaidOrderWithAReason() {
        row(myCourses(), 0).findViewById(R.id.tv_refund).performClick();
        Activity refund = open(next());
        // An empty reason is rejected with a toast and the screen stays open.
        tap(refund, R.id.tv_refund_commit);
        assertEquals("请输入退款原因", toast());
        type(refund, R.id.et_refund_reason, "时间冲突，无法上课");
        tap(refund, R.id.tv_refund_commit);
        Harness.waitFor(refund::isFinishing);
        assertEquals("退款申请已提交", toast());
        // The server stores the refunded status as the Integer 1000.
        assertEquals(1000, server.store().byId("courseOrders", "3601").get("status"));
    }

    @Test
    public void reviewAFinishedCourseThenTheOrderIsMarkedCommented() {
        // On the finished row this button is 评价, which opens the review screen.
        row(myCourses(), 1).findViewById(R.id.tv_refund).performClick();
        Activity comment = open(next(CommentActivity.class));
        tap(comment, R.id.tv_commit);
        assertEquals("评论不可以为空", toast());
        type(comment, R.id.ed_comment, "备考很有帮助");
        tap(comment, R.id.tv_commit);
        assertEquals("课程评分不可以为空", toast());
        ((RatingBar) comment.findViewById(R.id.rating)).setRating(4);
        tap(comment, R.id.tv_commit);
        // A successful review goes on to SignClassListActivity.
        next(SignClassListActivity.class);
        // The store value is an Object, so Integer.valueOf(40).equals compares it without
        // unboxing; the wait covers the asynchronous update.
        Harness.waitFor(() -> Integer.valueOf(40).equals(server.store().byId("courseOrders", "3602").get("status")));
        Map<String, Object> review = server.store().find("courseComments", "content", "备考很有帮助");
        // The RatingBar's float 4 is sent as 4.0, from student 1, for course 3302.
        assertEquals("3302/1/4.0", review.get("courseId") + "/" + review.get("studentId") + "/" + review.get("score"));
    }

    @Test
    public void qrCodeOfAPaidOrderCarriesItsId() throws Exception {
        row(myCourses(), 0).findViewById(R.id.tv_qr_code).performClick();
        Activity code = open(next());
        Bitmap qr = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.codeImg)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        // getPixels fills the array row by row with ARGB ints, using the bitmap's width as the
        // stride, which is the layout RGBLuminanceSource reads.
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // ZXing binarises the pixels and decodes them; decode throws if no QR code is found, hence
        // throws Exception on the method.
        assertEquals("{\"type\":\"course\",\"id\":\"3601\"}", new QRCodeReader().decode(new BinaryBitmap(
                new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());
    }

    @Test
    public void pointsRankingHighestFirstAndNeedsACourse() {
        // another course's points stay out of this course's ranking
        server.store().add("userPoints", new LinkedHashMap<>(Map.of("fkUserId", "3", "fkCourseId", "3302", "points", 300)));
        // The 300 points added for course 3302 must not appear here, so course 3301 shows only its
        // two seed rows.
        Activity ranking = open(intent(CourseUserPointsRankingActivity.class, "courseId", "3301"));
        ListView students = ranking.findViewById(R.id.activity_course_user_points_ranking_list_view);
        Harness.waitFor(() -> students.getCount() == 2);
        View first = students.getAdapter().getView(0, null, students);
        // The highest score comes first: name and points joined give "小红150".
        assertEquals("小红150", text(first, R.id.item_course_student_name) + text(first, R.id.item_course_student_points));
        assertEquals(View.GONE, first.findViewById(R.id.item_course_student_operation_layout).getVisibility());

        // Without a courseId extra the screen shows the 信息有误 toast.
        open(intent(CourseUserPointsRankingActivity.class));
        assertEquals("信息有误", toast());
    }

    @Test
    public void rankingRowWhoseStudentIsGoneShowsNoOtherStudent() {
        // Points for user 99, a user the seed does not have, make a third and lowest row.
        server.store().add("userPoints", new LinkedHashMap<>(Map.of("fkUserId", "99", "fkCourseId", "3301", "points", 10)));
        Activity ranking = open(intent(CourseUserPointsRankingActivity.class, "courseId", "3301"));
        ListView students = ranking.findViewById(R.id.activity_course_user_points_ranking_list_view);
        Harness.waitFor(() -> students.getCount() == 3);
        View row = students.getAdapter().getView(0, null, students);
        // Row 0's view is passed back as convertView for position 2, as a ListView does when it
        // recycles views.
        students.getAdapter().getView(2, row, students); // the row's view used again for the last student
        // "10" means the name is empty and the points are 10, so nothing of the first student's
        // name is left in the row.
        assertEquals("10", text(row, R.id.item_course_student_name) + text(row, R.id.item_course_student_points));
    }

    @Test
    public void courseDetailsWithBuyButtonBuysAtTheShownPrice() {
        Activity details = open(intent(SignClassDetailsActivity.class, "courseId", "3304", "orderGuideId", "3001"));
        Harness.waitFor(() -> text(details, R.id.tv_lesson_name).length() > 0);
        // Course 3304 has no comments, so the list is present but empty.
        assertEquals(0, comments(details).getAdapter().getItemCount());
        tap(details, R.id.tv_buy);
        Intent pay = next(MyActivityPay.class);
        // Course id, price as a double string and the orderGuideId extra all pass through to the
        // pay screen.
        assertEquals("3304/1280.0/3001", pay.getStringExtra("courseId") + "/" + pay.getStringExtra("sum") + "/"
                + pay.getStringExtra("orderGuideId"));
    }
}
