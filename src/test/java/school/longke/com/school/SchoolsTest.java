/*
 * Robolectric tests for the nearby-schools list, the my-schools and attention lists, and an
 * organisation's page with the screens it links to. Before each test the Harness server is set up
 * and the user is logged in. Each test opens activities through Harness, waits for the views that
 * network replies fill, and then checks both the views and the records in the server's store:
 * orgs, attentions, conversations and recruitInfos. The helpers set up that shared state. locate
 * writes the coordinates the lists need, orgPage opens a page only once its details have arrived,
 * and pick drives the region picker dialogs.
 */
package school.longke.com.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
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

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import school.longke.com.school.activity.LessonDetailActivity;
import school.longke.com.school.activity.MyActivityPay;
import school.longke.com.school.activity.MyActivityResultDetailActivity;
import school.longke.com.school.activity.MySchoolDetail;
import school.longke.com.school.activity.NearBySchool;
import school.longke.com.school.activity.WebFenxiaoActivity;
import school.longke.com.school.model.NearSchoolModel;
import school.longke.com.school.utils.SharedUtil;
import stubserver.SklServer;

/** Nearby schools, my schools and attention, an organisation's page and its links (its share icon: ShareTest). */
@RunWith(RobolectricTestRunner.class)
public class SchoolsTest {

    /**
     * Set anew before each test; its store is what the screens read and write, and what the
     * assertions check.
     */
    private SklServer server;

    @Before
    public void setUp() {
        // The server is set up before login so that the login goes to this test's server; later
        // records name the logged-in user as "1".
        server = Harness.server();
        Harness.login();
    }

    /** As the home tab's location step writes it: "x" latitude, "y" longitude (central Shanghai). */
    private static void locate() {
        // Stored as strings in SharedUtil under the keys the screens read; a test that skips this
        // gets the location error toast instead of a list.
        SharedUtil.putString(RuntimeEnvironment.getApplication(), "x", "31.2304");
        SharedUtil.putString(RuntimeEnvironment.getApplication(), "y", "121.4737");
    }

    /** The organisation's page, started as a list row starts it, once its details have loaded. */
    private static MySchoolDetail orgPage(String orgId) {
        locate();
        // Coordinates are written first because the page's distance line is computed from them.
        MySchoolDetail page = open(intent(MySchoolDetail.class, "fkOrgId", orgId));
        // The share icon turning visible is the signal that the details reply has been handled;
        // the callers' assertions on title, address and follow state rely on it.
        Harness.waitFor(() -> page.findViewById(R.id.tv_share).getVisibility() == View.VISIBLE);
        return page;
    }

    /** Taps a region row and presses a button of the option picker it opens. */
    private static void pick(Activity activity, int regionRow, String button) {
        // The dialog shown before the tap is kept so the wait below ends only when a new picker
        // dialog appears, not on one left over from an earlier pick.
        Dialog before = ShadowDialog.getLatestDialog();
        tap(activity, regionRow);
        Harness.waitFor(() -> ShadowDialog.getLatestDialog() != before);
        // The button is matched by its text inside the dialog's decor view, so "确定" and "取消" can
        // be pressed without knowing their ids.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class,
                b -> button.contentEquals(b.getText())).performClick();
    }

    /**
     * Collects each shown school's nick name, in row order, for comparison with an expected list.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Footer rows sit at the end and are not schools, so they are left out. With three schools
        // and one footer, getCount is 4 and positions 0 to 2 are read.
        for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
            names.add(((NearSchoolModel.DataBean.IDataBean) list.getItemAtPosition(i)).getUserBase().getNickName());
        }
        return names;
    }

    @Test
    public void nearbySchoolsNearestFirstSearchAndCategoryFilter() {
        locate();
        // Both location permissions are granted so the home tab's entry opens the list rather than
        // asking for access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        NearBySchool nearby = open(homeIcon("附近学校"));
        ListView list = nearby.findViewById(R.id.content_list_listview);
        // Rows are expected nearest first, so this order also checks the sort by distance from the
        // stored point.
        Harness.waitFor(() -> names(list).equals(List.of("启航英语", "樱花日语", "星空美术")));
        // A null convertView makes the adapter inflate and fill a fresh row.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("12位老师", text(first, R.id.message_huodong_teacher_count));
        // The distance is a two-decimal kilometre value, such as "0.42km"; the exact digits depend
        // on the stored coordinates.
        assertTrue(text(first, R.id.message_huodong_distance).matches("0\\.\\d\\dkm"));
        // Position 2 is the third school, 星空美术, whose organisation id is 3003.
        list.performItemClick(null, 2, 2);
        assertEquals("3003", next(MySchoolDetail.class).getStringExtra("fkOrgId"));

        // A keyword search reloads the list with only the matching school.
        type(nearby, R.id.edit_query, "日语");
        tap(nearby, R.id.search);
        Harness.waitFor(() -> names(list).equals(List.of("樱花日语")));

        // The category picker is a dialog with a big-type list and a small-type list; picking a
        // small type closes it and filters the list.
        tap(nearby, R.id.tv_all);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView big = dialog.findViewById(R.id.lv_bigType);
        // The big types come from the server, so the test waits until both have arrived before
        // picking one.
        Harness.waitFor(() -> big.getCount() == 2);
        big.performItemClick(null, 1, 1); // 艺术培训: 美术, 音乐
        ((ListView) dialog.findViewById(R.id.lv_smallType)).performItemClick(null, 0, 0);
        assertFalse(dialog.isShowing());
        Harness.waitFor(() -> names(list).equals(List.of("星空美术")));
    }

    @Test
    public void nearbySchoolsLoadTheNextPageAndNeedALocation() {
        // Without stored coordinates the screen shows only a toast.
        open(NearBySchool.class);
        assertEquals("位置信息有误，请检查定位权限是否开启", toast());

        locate();
        // Nine copies of organisation 3103 join the three seeded ones, making 12. The first page
        // holds 10, and loading more adds the remaining 2.
        for (int i = 0; i < 9; i++) {
            server.store().add("orgs", new LinkedHashMap<>(server.store().byId("orgs", "3103")));
        }
        NearBySchool nearby = open(NearBySchool.class);
        ListView list = nearby.findViewById(R.id.content_list_listview);
        Harness.waitFor(() -> names(list).size() == 10);
        nearby.onLoad(); // what the list's RefreshLayout calls when its last row shows
        Harness.waitFor(() -> names(list).size() == 12);
    }

    @Test
    public void nearbySchoolWithoutCoordinatesOrCountsShowsNoneOfAnotherRow() {
        locate();
        // A new school is built from copies of seeded records: a user without x or y, and an org
        // without teacher or comment counts.
        Map<String, Object> user = new LinkedHashMap<>(server.store().byId("users", "3003"));
        user.remove("x");
        user.remove("y");
        user.put("nickName", "新开画室");
        Map<String, Object> org = new LinkedHashMap<>(server.store().byId("orgs", "3103"));
        // store().add returns the stored map with its new id, which links the new org to the new
        // user.
        org.put("fkUserId", server.store().add("users", user).get("id"));
        org.remove("teacherCount");
        org.remove("commentCount");
        server.store().add("orgs", org);
        NearBySchool nearby = open(NearBySchool.class);
        ListView list = nearby.findViewById(R.id.content_list_listview);
        Harness.waitFor(() -> names(list).equals(List.of("启航英语", "樱花日语", "星空美术", "新开画室")));
        // Row 0 fills every field first. The empty strings asserted below therefore show that
        // binding the new school cleared the fields instead of leaving row 0's values.
        View row = list.getAdapter().getView(0, null, list);
        list.getAdapter().getView(3, row, list); // the row's view used again for the new school
        assertEquals("新开画室", text(row, R.id.message_huodong_name));
        assertEquals("", text(row, R.id.message_huodong_distance));
        assertEquals("", text(row, R.id.message_huodong_teacher_count));
        assertEquals("", text(row, R.id.message_huodong_pinglun_count));
    }

    @Test
    public void mySchoolsListFollowedOrgsAndOpenOne() {
        locate();
        // Opened from the home tab's "我的学校" icon. It lists the followed organisations, and the
        // distance line needs the stored location.
        Activity mine = open(homeIcon("我的学校"));
        RecyclerView list = mine.findViewById(R.id.recyclerview);
        View first = row(list, 0);
        assertEquals("启航英语", text(first, R.id.myschool_item_name));
        // The grade is shown with two decimals and the "分" suffix, and the course count as
        // "已发布5门课程".
        assertEquals("4.60分", text(first, R.id.myschool_item_grade));
        assertEquals("已发布5门课程", text(first, R.id.myschool_item_course));
        assertTrue(text(first, R.id.myschool_item_distance).matches("0\\.\\d\\dkm"));
        row(list, 1).performClick();
        assertEquals("3002", next(MySchoolDetail.class).getStringExtra("fkOrgId"));
        // Only the two followed organisations are listed.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void attentionUnfollowRemovesTheRowAndTheNextRowOpensItsSchool() {
        Activity attention = open(homeIcon("我的关注"));
        RecyclerView list = attention.findViewById(R.id.recyclerview);
        // Row 1 is fetched while the list still holds two rows, before the unfollow below removes
        // row 0.
        row(list, 1);
        row(list, 0).findViewById(R.id.cancel).performClick();
        Harness.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("取消关注成功", toast());
        // The attention record 3701 is deleted on the server, not only hidden in the list.
        assertNull(server.store().byId("attentions", "3701"));
        View remaining = row(list, 0);
        assertEquals("樱花日语", text(remaining, R.id.myschool_item_name));
        remaining.performClick();
        // After the removal, the row now at position 0 opens its own organisation, 3002, rather
        // than the removed one.
        assertEquals("3002", next(MySchoolDetail.class).getStringExtra("fkOrgId"));
    }

    @Test
    public void unfollowTwoRowsBeforeTheFirstReplyIsHandledRemovesBoth() throws InterruptedException {
        Activity attention = open(homeIcon("我的关注"));
        RecyclerView list = attention.findViewById(R.id.recyclerview);
        View second = row(list, 1);
        row(list, 0).findViewById(R.id.cancel).performClick();
        // The loop polls every 10 ms until Harness reports no pending work.
        while (!Harness.settled()) {
            Thread.sleep(10); // the first reply is in, not yet handled
        }
        // The second row's cancel is tapped while the first removal is still waiting to be
        // handled. Both records must still go, and the list must end empty.
        second.findViewById(R.id.cancel).performClick();
        Harness.waitFor(() -> Harness.settled() && list.getAdapter().getItemCount() == 0);
        assertNull(server.store().byId("attentions", "3701"));
        assertNull(server.store().byId("attentions", "3702"));
    }

    @Test
    public void orgPageShowsDetailsFirstFiveCoursesAndFirstFourResults() {
        MySchoolDetail page = orgPage("3001");
        assertEquals("启航英语", text(page, R.id.school_detail_title));
        assertEquals("上海市黄浦区南京东路100号", text(page, R.id.school_address));
        assertTrue(text(page, R.id.tv_distance).matches("距离:0\\.\\d\\dkm"));
        assertEquals("已关注", text(page, R.id.txt_attention));
        RecyclerView courses = page.findViewById(R.id.school_recuitRecyclerView);
        // Row 4 is the fifth and last course shown; it opens course 3305.
        row(courses, 4).performClick();
        assertEquals("3305", next(LessonDetailActivity.class).getStringExtra("courseId"));
        RecyclerView results = page.findViewById(R.id.school_resultRecyclerView);
        // Row 3 is the fourth and last result shown; it opens result 3404.
        row(results, 3).performClick();
        assertEquals("3404", next(MyActivityResultDetailActivity.class).getStringExtra("resultId"));
        // The page shows at most five courses and four results, so organisation 3001 fills both
        // lists to their limits.
        assertEquals(5 + 4, courses.getAdapter().getItemCount() + results.getAdapter().getItemCount());

        RecyclerView few = orgPage("3002").findViewById(R.id.school_recuitRecyclerView); // 1 course: none shown
        // The wait is for the adapter to be set, since the item count is read from it.
        Harness.waitFor(() -> few.getAdapter() != null);
        assertEquals(0, few.getAdapter().getItemCount());
    }

    @Test
    public void followAnOrganisation() {
        MySchoolDetail page = orgPage("3003");
        // Organisation 3003 is not followed by the logged-in user at first, so the button reads
        // "关注".
        assertEquals("关注", text(page, R.id.txt_attention));
        tap(page, R.id.txt_attention);
        Harness.waitFor(() -> "已关注".equals(text(page, R.id.txt_attention)));
        assertEquals("关注成功", toast());
        // The new attention record names 3003 as followed and the logged-in user, "1", as
        // follower.
        assertEquals("1", server.store().find("attentions", "toUserId", "3003").get("fromUserId"));
    }

    @Test
    public void followBeforeThePageHasLoadedFollowsNoOtherOrganisation() {
        // Opening 3003 first leaves its user id stored by the page, so a later early tap has an
        // old id it could use.
        orgPage("3003"); // stores its organisation's user id
        MySchoolDetail page;
        synchronized (server.store()) { // the server answers nothing while the test holds its store
            page = open(intent(MySchoolDetail.class, "fkOrgId", "3002"));
            // The tap happens while the server cannot answer, so page 3002's own details have not
            // arrived yet.
            tap(page, R.id.txt_attention);
        }
        Harness.waitFor(() -> page.findViewById(R.id.tv_share).getVisibility() == View.VISIBLE);
        // Remaining work is allowed to finish, so any follow request caused by the early tap has
        // reached the store before the check.
        Harness.settle();
        // No attention to 3003 may have been created by the tap on page 3002.
        assertNull(server.store().find("attentions", "toUserId", "3003"));
    }

    @Test
    public void consultOpensThePrivateChatOrTheCustomerService() {
        MySchoolDetail page = orgPage("3001");
        tap(page, R.id.txt_consult);
        Harness.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent chat = next(); // rong://, routed by the manifest
        assertEquals("rong://school.longke.com.school/conversation/private?targetId=3001&title=%E5%9C%A8%E7%BA%BF%E5%92%A8%E8%AF%A2",
                chat.getDataString());
        // Opening the chat intent leads to a conversation screen titled "在线咨询" that stays open.
        Activity conversation = open(chat);
        assertEquals("在线咨询", text(conversation, R.id.tv_title));
        assertFalse(conversation.isFinishing());
        // Opening the chat also records a conversation with the organisation's user, 3001, on the
        // server.
        Harness.waitFor(() -> server.store().find("conversations", "fkFriendUserId", "3001") != null);

        // Organisation 3002 is routed to customer service with target 3009 instead of a private
        // chat.
        MySchoolDetail other = orgPage("3002");
        tap(other, R.id.txt_consult);
        Harness.waitFor(() -> shadowOf(other).peekNextStartedActivity() != null);
        assertTrue(next().getDataString().contains("/conversation/customer_service?targetId=3009&"));
    }

    @Test
    public void introductionListsTheOrgsTextAndPictures() {
        MySchoolDetail page = orgPage("3001");
        tap(page, R.id.ll_school_intro);
        // The introduction screen's first row holds the organisation's text.
        RecyclerView list = open(next()).findViewById(R.id.school_introductionRecyclerView);
        assertEquals("启航英语创办于2010年，现有外籍教师5名。", text(row(list, 0), R.id.introduction));
    }

    @Test
    public void teachingResultsGridOpensAResultsItems() {
        MySchoolDetail page = orgPage("3001");
        tap(page, R.id.ll_school_result_show);
        Activity grid = open(next());
        View tile = row(grid.findViewById(R.id.recyclerview), 0);
        assertEquals("英语演讲比赛一等奖", text(tile, R.id.name));
        tile.performClick();
        RecyclerView items = open(next()).findViewById(R.id.detailrecyclerview);
        assertEquals("张同学获全市少儿英语演讲一等奖", text(row(items, 0), R.id.result_detail_content));
        // The result's second item shows no picture, so its image view is GONE.
        assertEquals(View.GONE, row(items, 1).findViewById(R.id.result_detail_img).getVisibility());
    }

    @Test
    public void allCoursesOpenACourseOrSignUpForOne() {
        MySchoolDetail page = orgPage("3001");
        tap(page, R.id.ll_school_recuit);
        Activity all = open(next());
        RecyclerView cards = all.findViewById(R.id.recruitrecyclerview);
        View first = row(cards, 0);
        // The price shows one decimal after "¥", and the original price carries the "原价：" prefix.
        assertEquals("¥980.0", text(first, R.id.price));
        assertEquals("原价：¥1200.0", text(first, R.id.preferentialPrice));
        first.performClick();
        assertEquals("3301", next(LessonDetailActivity.class).getStringExtra("courseId"));
        // The sign-up button on row 4, course 3305, goes to payment with that course's id and its
        // price as the sum.
        row(cards, 4).findViewById(R.id.baoming).performClick();
        Intent pay = next(MyActivityPay.class);
        assertEquals("3305", pay.getStringExtra("courseId"));
        assertEquals("3000.0", pay.getStringExtra("sum"));
    }

    @Test
    public void promoVideoOpensTheWebPageOnlyWhenTheOrgHasOne() {
        MySchoolDetail page = orgPage("3001");
        tap(page, R.id.ll_school_video);
        Intent video = next(WebFenxiaoActivity.class);
        // The organisation's video address is handed to the web screen, which shows the "宣传视频"
        // title.
        assertEquals("http://video.example/qihang.mp4", video.getStringExtra(WebFenxiaoActivity.EXTRA_URL));
        assertTrue(Harness.visibleTexts(open(video)).contains("宣传视频"));

        // Organisation 3003 has no video, so tapping the row starts nothing.
        tap(orgPage("3003"), R.id.ll_school_video);
        assertNull(next());
    }

    @Test
    public void signUpWithTheRegionPickersThenReloadTheLastSignUp() {
        MySchoolDetail page = orgPage("3001");
        tap(page, R.id.write);
        // With no earlier sign-up on the server, opening the form only shows this toast.
        Harness.waitFor(() -> "您目前还没有提交过报名信息".equals(toast()));
        int[] fields = {R.id.name, R.id.age, R.id.tel, R.id.wx, R.id.course, R.id.near};
        String[] values = {"小明", "8", "13800000000", "xiaoming", "少儿英语", "西湖文化广场"};
        for (int i = 0; i < fields.length; i++) {
            type(page, fields[i], values[i]);
        }
        pick(page, R.id.city_rel_privince, "确定"); // the wheel opens on the 11th province
        pick(page, R.id.city_rel_city, "确定");
        pick(page, R.id.city_rel_arae, "确定");
        // Each picker fills one of three text views; joined together they give the full region.
        assertEquals("浙江省杭州市西湖区", text(page, R.id.privince) + text(page, R.id.city) + text(page, R.id.area));
        tap(page, R.id.submit);
        Harness.waitFor(() -> "报名成功".equals(toast()));
        Map<String, Object> info = server.store().all("recruitInfos").get(0);
        // The stored region joins province, city and area with underscores.
        assertEquals("浙江省_杭州市_西湖区", info.get("cityInfo"));
        // The record names the organisation, the logged-in user "1" and the typed name.
        assertEquals("3001/1/小明", info.get("orgId") + "/" + info.get("userId") + "/" + info.get("name"));

        MySchoolDetail again = orgPage("3002");
        tap(again, R.id.write);
        // A form opened from another organisation is filled from this user's last sign-up, so its
        // nearby place, course and city reappear.
        Harness.waitFor(() -> "西湖文化广场".equals(text(again, R.id.near)));
        assertEquals("少儿英语", text(again, R.id.course));
        assertEquals("杭州市", text(again, R.id.city));
    }

    @Test
    public void signUpFormNamesEachMissingFieldAndNeedsTheWholeRegion() {
        MySchoolDetail page = orgPage("3001");
        String[] messages = {"请填写姓名", "请填写年龄", "请填写电话", "请填写微信", "请填写课程"};
        int[] fields = {R.id.name, R.id.age, R.id.tel, R.id.wx, R.id.course};
        // Each submit reports only the first empty field. Filling that field makes the next submit
        // name the next one: after the name is typed, "请填写年龄" follows.
        for (int i = 0; i < fields.length; i++) {
            tap(page, R.id.submit);
            assertEquals(messages[i], toast());
            type(page, fields[i], "1");
        }
        // The city and area pickers refuse to open until the levels above them are chosen.
        tap(page, R.id.city_rel_city);
        assertEquals("请先选择省份", toast());
        tap(page, R.id.city_rel_arae);
        assertEquals("请先选择省份和城市", toast());

        // the province picker closed with 取消 leaves no province, though city and area are then picked
        pick(page, R.id.city_rel_privince, "取消");
        pick(page, R.id.city_rel_city, "确定");
        pick(page, R.id.city_rel_arae, "确定");
        tap(page, R.id.submit);
        assertEquals("请选择省市区", toast());
        // Once the province is picked, the region is complete and the nearby-place field is the
        // only one still empty.
        pick(page, R.id.city_rel_privince, "确定");
        tap(page, R.id.submit);
        assertEquals("请填写哪里距离您最近", toast());
        // None of the refused submits stored a record.
        assertTrue(server.store().all("recruitInfos").isEmpty());
    }

    @Test
    public void activitiesListOpensOneWhoseCoursesOpenOrSignUp() {
        MySchoolDetail page = orgPage("3001");
        tap(page, R.id.ll_school_institution);
        Activity activities = open(next());
        View first = row(activities.findViewById(R.id.recyclerview), 0);
        // Organisation 3001's first activity is "春季招生优惠".
        assertEquals("春季招生优惠", text(first, R.id.exercise_name));
        first.performClick();
        Activity detail = open(next());
        View course = row(detail.findViewById(R.id.exerciseRecyclerView), 2); // row 0 is the header
        assertEquals("英语口语外教课", text(course, R.id.name));
        course.performClick();
        // Row 2 of the activity's list is course 3304, which opens its lesson page.
        assertEquals("3304", next(LessonDetailActivity.class).getStringExtra("courseId"));
        course.findViewById(R.id.baoming).performClick();
        Intent pay = next(MyActivityPay.class);
        assertEquals("3304", pay.getStringExtra("courseId"));
        // Its sign-up button sends course 3304 to payment with its price, 1280.0, as the sum.
        assertEquals("1280.0", pay.getStringExtra("sum"));
    }
}
