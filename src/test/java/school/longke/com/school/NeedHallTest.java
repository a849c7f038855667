package school.longke.com.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
import school.longke.com.school.activity.UnLoginActivity;
import school.longke.com.school.fragment.FirstPage;
import school.longke.com.school.fragment.Mine;
import stubserver.SklServer;

/** NEED jobs: the demand hall, its H5 pages, posting a requirement. */
@RunWith(RobolectricTestRunner.class)
public class NeedHallTest {

    private SklServer server;

    @Before
    public void setUp() {
        server = Harness.server();
    }

    /** The activity an activity started last, checked to be cls, built with that Intent. */
    private static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static Fragment find(FragmentManager manager, Class<?> cls) {
        for (Fragment f : manager.getFragments()) {
            if (cls.isInstance(f)) return f;
            Fragment inner = f.isAdded() ? find(f.getChildFragmentManager(), cls) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /** Taps 需求大厅 on the home tab's icon grid. */
    private static MainActivity tapHall() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Harness.waitFor(() -> find(main.getSupportFragmentManager(), FirstPage.class) != null);
        GridView grid = find(main.getSupportFragmentManager(), FirstPage.class).getView().findViewById(R.id.gridView);
        grid.performItemClick(null, 7, 7);
        return main;
    }

    /** The hall once its groups arrived and the refreshes they start are answered. */
    private static NeedHallActivity2 openHall() {
        Harness.login();
        NeedHallActivity2 hall = follow(tapHall(), NeedHallActivity2.class);
        TabLayout tabs = hall.findViewById(R.id.activity_need_hall_2_group);
        Harness.waitFor(() -> tabs.getTabCount() == 4 && Harness.settled());
        return hall;
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void hallNeedsLoginThenListsRequirementsByGroup() {
        assertEquals(UnLoginActivity.class.getName(),
                shadowOf(tapHall()).getNextStartedActivity().getComponent().getClassName());

        NeedHallActivity2 hall = openHall();
        TabLayout tabs = hall.findViewById(R.id.activity_need_hall_2_group);
        assertEquals("找家教", tabs.getTabAt(1).getText().toString());
        assertEquals(3, hall.getListData().size());
        RecyclerView list = hall.getRecyclerView();
        View newest = row(list, 0);
        assertEquals("有没有适合五岁孩子的美术兴趣班推荐？", text(newest, R.id.item_requirement_content));
        assertEquals("小红", text(newest, R.id.item_requirement_nickname));
        assertEquals(1, ((ViewGroup) newest.findViewById(R.id.item_requirement_photos)).getChildCount());
        assertEquals("回复：2条", text(row(list, 2), R.id.item_requirement_replies));

        tabs.getTabAt(1).select();
        Harness.waitFor(() -> !hall.isRefreshing && Harness.settled());
        assertEquals(1, hall.getListData().size());
        assertEquals("7601", hall.getListData().get(0).getId());
    }

    @Test
    public void hallLoadsMorePagesAndRefreshes() {
        for (int i = 0; i < 12; i++) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("fkUserId", "2");
            r.put("groupId", "7501");
            r.put("content", "需求 " + i);
            r.put("createTime", 1757000000000L - i);
            server.store().add("requirements", r);
        }
        NeedHallActivity2 hall = openHall();
        assertEquals(10, hall.getListData().size());
        RecyclerView list = hall.getRecyclerView();
        list.scrollBy(0, 3000);
        Harness.waitFor(() -> hall.getListData().size() == 15 && !hall.isLoading && Harness.settled());
        assertEquals("需求 11", hall.getListData().get(14).getContent());
        assertEquals("没有更多数据了", ((TextView) ((ViewGroup) row(list, 15)).getChildAt(0)).getText().toString());

        hall.mRefreshLayout.setRefreshing(true);
        hall.onRefresh();
        Harness.waitFor(() -> !hall.isRefreshing && Harness.settled());
        assertEquals(10, hall.getListData().size());
    }

    @Test
    public void requirementPageGetsUserIdAndPostsThroughItsControl() throws Exception {
        NeedHallActivity2 hall = openHall();
        row(hall.getRecyclerView(), 0).performClick();
        DemandActivity page = follow(hall, DemandActivity.class);
        WebView web = page.findViewById(R.id.webview);
        assertEquals("file:///android_asset/needhall/community-detail.html?id=7603", shadowOf(web).getLastLoadedUrl());
        try (InputStream in = page.getAssets().open("needhall/community-detail.html")) {
            assertTrue(in.read() > 0);
        }
        DemandActivity.JSMethod hello = (DemandActivity.JSMethod) shadowOf(web).getJavascriptInterface("hello");
        hello.showAndroid();
        assertEquals("javascript:show('1')", shadowOf(web).getLastLoadedUrl());
        hello.gotoShopCar();
        assertEquals(FaActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void postRequirementWithGroupTextAndPhoto() throws Exception {
        NeedHallActivity2 hall = openHall();
        hall.mMenuText.performClick();
        assertTrue(hall.isFinishing());
        FaActivity post = follow(hall, FaActivity.class);
        post.findViewById(R.id.tv_commit).performClick();
        assertEquals("请选择需求分类", ShadowToast.getTextOfLatestToast());

        post.findViewById(R.id.tv_group).performClick();
        Harness.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals("找陪练", ((TextView) post.findViewById(R.id.tv_group)).getText().toString());

        post.findViewById(R.id.img1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(post).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // the gallery hands back a picked image, the crop screen its 150x150 crop (the device's part)
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "piano.jpg");
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", picked);
        shadowOf(post).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(post).getNextStartedActivity();
        assertEquals(Uri.fromFile(picked), crop.getData());
        shadowOf(post).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));

        ((EditText) post.findViewById(R.id.tv_reply)).setText("想找周末的小提琴陪练。");
        post.findViewById(R.id.tv_commit).performClick();
        Harness.waitFor(post::isFinishing);
        assertEquals(NeedHallActivity2.class.getName(), shadowOf(post).getNextStartedActivity().getComponent().getClassName());
        Map<String, Object> saved = server.store().find("requirements", "content", "想找周末的小提琴陪练。");
        assertEquals("7502", saved.get("groupId"));
        assertEquals("1", saved.get("fkUserId"));
        Harness.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("imageRequirementPhoto",
                server.store().find("files", "fkPurposeId", (String) saved.get("id")).get("filePurpose"));
    }

    @Test
    public void groupCommunityPageGetsUserId() {
        Harness.login();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DemandActivity.start(from, "7502");
        Intent intent = shadowOf(from).getNextStartedActivity();
        DemandActivity page = Robolectric.buildActivity(DemandActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.webview);
        assertEquals("file:///android_asset/needhall/community.html?groupId=7502", shadowOf(web).getLastLoadedUrl());
        ((DemandActivity.JSMethod) shadowOf(web).getJavascriptInterface("hello")).showAndroid();
        assertEquals("javascript:show('1')", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void myCommunityPageFromMineTab() {
        Harness.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.tab_bar)).getChildAt(3).performClick();
        Harness.waitFor(() -> find(main.getSupportFragmentManager(), Mine.class) != null
                && find(main.getSupportFragmentManager(), Mine.class).getView() != null);
        find(main.getSupportFragmentManager(), Mine.class).getView().findViewById(R.id.ll_demand).performClick();
        NeedActivity mine = follow(main, NeedActivity.class);
        WebView web = mine.findViewById(R.id.webview);
        assertEquals("file:///android_asset/needhall/mycommunity.html", shadowOf(web).getLastLoadedUrl());
        NeedActivity.JSMethod hello = (NeedActivity.JSMethod) shadowOf(web).getJavascriptInterface("hello");
        hello.showAndroid();
        assertEquals("javascript:show('1')", shadowOf(web).getLastLoadedUrl());
        hello.gotoShopCar();
        assertTrue(mine.isFinishing());
    }

    @Test
    public void requirementDetailScreensOpen() {
        DemandDetailActivity detail = Robolectric.buildActivity(DemandDetailActivity.class).setup().get();
        RecyclerView replies = detail.findViewById(R.id.recyclerview);
        assertEquals(3, replies.getAdapter().getItemCount());
        detail.findViewById(R.id.tv_report).performClick();
        ReportActivity report = follow(detail, ReportActivity.class);
        assertTrue(report.findViewById(R.id.tv_explain) instanceof EditText);
        detail.findViewById(R.id.reply).performClick();
        DemandReplyActivity reply = follow(detail, DemandReplyActivity.class);
        assertTrue(reply.findViewById(R.id.ed_advise) instanceof EditText);
    }
}
