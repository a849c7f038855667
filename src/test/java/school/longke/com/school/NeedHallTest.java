/*
 * Robolectric tests of the requirement hall. They cover its group tabs and filtered lists, paging
 * and refresh, and the H5 WebView pages loaded from app assets with their JavaScript bridge named
 * hello. They also cover posting a requirement with a group, text and a cropped photo. openHall
 * logs in, opens the hall from its home icon and waits until the groups and first refreshes are
 * in, so every hall test starts from a loaded first page. Results are checked on screen, through
 * the bridge's loaded URLs and in the stub server's store.
 */
package school.longke.com.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static school.longke.com.school.Harness.homeIcon;
import static school.longke.com.school.Harness.mineTab;
import static school.longke.com.school.Harness.next;
import static school.longke.com.school.Harness.open;
import static school.longke.com.school.Harness.openNext;
import static school.longke.com.school.Harness.row;
import static school.longke.com.school.Harness.text;
import static school.longke.com.school.Harness.toast;
import static school.longke.com.school.Harness.type;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import school.longke.com.school.activity.DemandActivity;
import school.longke.com.school.activity.DemandDetailActivity;
import school.longke.com.school.activity.DemandReplyActivity;
import school.longke.com.school.activity.FaActivity;
import school.longke.com.school.activity.NeedActivity;
import school.longke.com.school.activity.NeedHallActivity2;
import school.longke.com.school.activity.ReportActivity;
import stubserver.SklServer;

/** The demand hall, its H5 pages, posting a requirement. */
@RunWith(RobolectricTestRunner.class)
public class NeedHallTest {

    /**
     * Set before each test from Harness.server(); tests add requirements to its store and read
     * saved posts and files back from it.
     */
    private SklServer server;

    @Before
    public void setUp() {
        server = Harness.server();
    }

    /** The hall opened from the home tab's 需求大厅, once its groups arrived and the refreshes they start are answered. */
    private static NeedHallActivity2 openHall() {
        Harness.login();
        NeedHallActivity2 hall = open(homeIcon("需求大厅"));
        TabLayout tabs = hall.findViewById(R.id.activity_need_hall_2_group);
        Harness.waitFor(() -> tabs.getTabCount() == 4 && Harness.settled());
        return hall;
    }

    @Test
    public void hallListsRequirementsByGroup() {
        NeedHallActivity2 hall = openHall();
        TabLayout tabs = hall.findViewById(R.id.activity_need_hall_2_group);
        // Tab 1 is the group 找家教. The first tab lists three requirements, ordered newest first.
        assertEquals("找家教", tabs.getTabAt(1).getText().toString());
        assertEquals(3, hall.getListData().size());
        RecyclerView list = hall.getRecyclerView();
        View newest = row(list, 0);
        assertEquals("有没有适合五岁孩子的美术兴趣班推荐？", text(newest, R.id.item_requirement_content));
        assertEquals("小红", text(newest, R.id.item_requirement_nickname));
        // The photos container holds one child per photo, and the newest requirement has one.
        assertEquals(1, ((ViewGroup) newest.findViewById(R.id.item_requirement_photos)).getChildCount());
        // Row 2 shows its reply count in the form 回复：2条.
        assertEquals("回复：2条", text(row(list, 2), R.id.item_requirement_replies));

        // Selecting tab 1 reloads the list for that group. The wait needs both isRefreshing false
        // and no pending work, and only requirement 7601 belongs to that group.
        tabs.getTabAt(1).select();
        Harness.waitFor(() -> !hall.isRefreshing && Harness.settled());
        assertEquals(1, hall.getListData().size());
        assertEquals("7601", hall.getListData().get(0).getId());
    }

    @Test
    public void hallLoadsMorePagesAndRefreshes() {
        // Adds twelve requirements to group 7501 with createTime falling by 1 ms per index. 需求 0
        // is the newest of them and 需求 11 the oldest, and together with the three seeded ones
        // there are 15.
        for (int i = 0; i < 12; i++) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("fkUserId", "2");
            r.put("groupId", "7501");
            r.put("content", "需求 " + i);
            r.put("createTime", 1757000000000L - i);
            server.store().add("requirements", r);
        }
        NeedHallActivity2 hall = openHall();
        // The first page holds 10 of the 15.
        assertEquals(10, hall.getListData().size());
        RecyclerView list = hall.getRecyclerView();
        // Scrolling past the end triggers a load of more items. 10 + 5 = 15, and the last item, at
        // index 14, is the oldest one added, 需求 11.
        list.scrollBy(0, 3000);
        Harness.waitFor(() -> hall.getListData().size() == 15 && !hall.isLoading && Harness.settled());
        assertEquals("需求 11", hall.getListData().get(14).getContent());
        // Adapter position 15 comes after the 15 items and is the footer, whose first child reads
        // 没有更多数据了.
        assertEquals("没有更多数据了", ((TextView) ((ViewGroup) row(list, 15)).getChildAt(0)).getText().toString());

        // The refresh is driven by hand. setRefreshing shows the spinner, and onRefresh reloads
        // the list back down to its first page of 10.
        hall.mRefreshLayout.setRefreshing(true);
        hall.onRefresh();
        Harness.waitFor(() -> !hall.isRefreshing && Harness.settled());
        assertEquals(10, hall.getListData().size());
    }

    @Test
    public void requirementPageGetsUserIdAndPostsThroughItsControl() throws Exception {
        NeedHallActivity2 hall = openHall();
        row(hall.getRecyclerView(), 0).performClick();
        DemandActivity page = openNext(DemandActivity.class);
        WebView web = page.findViewById(R.id.webview);
        // Row 0, requirement 7603, opens the bundled detail page with that id as the id query.
        assertEquals("file:///android_asset/needhall/community-detail.html?id=7603", shadowOf(web).getLastLoadedUrl());
        assertFalse(web.getSettings().getAllowFileAccessFromFileURLs());
        assertFalse(web.getSettings().getAllowUniversalAccessFromFileURLs());
        // Reads one byte to prove the asset is packaged, since the shadow WebView only records the
        // URL it was given.
        try (InputStream in = page.getAssets().open("needhall/community-detail.html")) {
            assertTrue(in.read() > 0);
        }
        // Calls the bridge's methods directly, as the page's script would.
        DemandActivity.JSMethod hello = (DemandActivity.JSMethod) shadowOf(web).getJavascriptInterface("hello");
        hello.showAndroid();
        // showAndroid answers by loading javascript:show('1'), which hands the logged-in user id 1
        // back to the page.
        assertEquals("javascript:show('1')", shadowOf(web).getLastLoadedUrl());
        // gotoShopCar starts FaActivity and finishes the page.
        hello.gotoShopCar();
        next(FaActivity.class);
        assertTrue(page.isFinishing());
    }

    @Test
    public void postRequirementWithGroupTextAndPhoto() throws Exception {
        NeedHallActivity2 hall = openHall();
        // The menu text finishes the hall as it starts the post screen, which is why the hall is
        // started again after the post succeeds.
        hall.mMenuText.performClick();
        assertTrue(hall.isFinishing());
        FaActivity post = openNext(FaActivity.class);
        // Committing before a group is chosen is refused with 请选择需求分类.
        post.findViewById(R.id.tv_commit).performClick();
        assertEquals("请选择需求分类", toast());

        post.findViewById(R.id.tv_group).performClick();
        Harness.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals("找陪练", text(post, R.id.tv_group));

        post.findViewById(R.id.img1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent pick = next();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // the gallery hands back a picked image, the crop screen its 150x150 crop (the device's part)
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "piano.jpg");
        // A real 16x16 JPEG is written, because its file URI is what the pick result hands back
        // and the crop intent must carry.
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", picked);
        shadowOf(post).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = next();
        // The crop intent's data is the picked file's URI, and the crop result returns a 150x150
        // bitmap under the data extra.
        assertEquals(Uri.fromFile(picked), crop.getData());
        shadowOf(post).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));

        type(post, R.id.tv_reply, "想找周末的小提琴陪练。");
        post.findViewById(R.id.tv_commit).performClick();
        Harness.waitFor(post::isFinishing);
        // After the post, the hall is started again.
        next(NeedHallActivity2.class);
        Map<String, Object> saved = server.store().find("requirements", "content", "想找周末的小提琴陪练。");
        assertEquals("7502", saved.get("groupId"));
        assertEquals("1", saved.get("fkUserId"));
        // The photo is uploaded after the requirement is saved. The upload is stored with the new
        // requirement's id as fkPurposeId and the purpose imageRequirementPhoto, and the screen
        // shows 上传成功.
        Harness.waitFor(() -> "上传成功".equals(toast()));
        assertEquals("imageRequirementPhoto",
                server.store().find("files", "fkPurposeId", (String) saved.get("id")).get("filePurpose"));
    }

    @Test
    public void groupCommunityPageOpens() {
        // the page's bridge is the requirement page's (above)
        DemandActivity.start(open(Activity.class), "7502");
        WebView web = openNext(DemandActivity.class).findViewById(R.id.webview);
        assertEquals("file:///android_asset/needhall/community.html?groupId=7502", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void myCommunityPageFromMineTab() {
        Harness.login();
        // The Mine tab's demand row opens the user's own community page, which has no query.
        mineTab().findViewById(R.id.ll_demand).performClick();
        NeedActivity mine = openNext(NeedActivity.class);
        WebView web = mine.findViewById(R.id.webview);
        assertEquals("file:///android_asset/needhall/mycommunity.html", shadowOf(web).getLastLoadedUrl());
        NeedActivity.JSMethod hello = (NeedActivity.JSMethod) shadowOf(web).getJavascriptInterface("hello");
        // This page's bridge behaves like the detail page's. show('1') passes the user id, and
        // gotoShopCar finishes this screen.
        hello.showAndroid();
        assertEquals("javascript:show('1')", shadowOf(web).getLastLoadedUrl());
        hello.gotoShopCar();
        assertTrue(mine.isFinishing());
    }

    @Test
    public void requirementDetailScreensOpen() {
        // Opened with a bare intent, the detail screen's reply list holds three items.
        DemandDetailActivity detail = open(DemandDetailActivity.class);
        RecyclerView replies = detail.findViewById(R.id.recyclerview);
        assertEquals(3, replies.getAdapter().getItemCount());
        // The report and reply buttons each open their own input screen, and each screen has an
        // EditText in the expected place.
        detail.findViewById(R.id.tv_report).performClick();
        ReportActivity report = openNext(ReportActivity.class);
        assertTrue(report.findViewById(R.id.tv_explain) instanceof EditText);
        detail.findViewById(R.id.reply).performClick();
        DemandReplyActivity reply = openNext(DemandReplyActivity.class);
        assertTrue(reply.findViewById(R.id.ed_advise) instanceof EditText);
    }
}
