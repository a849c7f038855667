/*
 * Robolectric tests that drive MainActivity against the stub SklServer from Harness, checking what
 * the home tab (ShouYe), its two icon pages and the Mine tab show and which screens their taps
 * start. Tests start the activity through Harness, wait for the asynchronous loads with
 * Harness.waitFor, then tap views and read the started intents back with next, nextOnly or
 * started. Calling Harness.login before the activity starts selects the logged-in paths. Without
 * it, the entries lead to UnLoginActivity. Expected texts and counts come from the server's seeded
 * store, read through server.store().
 */
package school.longke.com.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static school.longke.com.school.Harness.fragment;
import static school.longke.com.school.Harness.mineTab;
import static school.longke.com.school.Harness.next;
import static school.longke.com.school.Harness.nextOnly;
import static school.longke.com.school.Harness.open;
import static school.longke.com.school.Harness.startMain;
import static school.longke.com.school.Harness.started;
import static school.longke.com.school.Harness.tapItem;
import static school.longke.com.school.Harness.tapTab;
import static school.longke.com.school.Harness.text;
import static school.longke.com.school.Harness.toast;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.jauker.widget.BadgeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import school.longke.com.school.activity.GoodsDetailsActivity;
import school.longke.com.school.activity.OnlineEducationActivity;
import school.longke.com.school.activity.PersonMessage;
import school.longke.com.school.activity.ShoppingCarActivity;
import school.longke.com.school.activity.UnLoginActivity;
import school.longke.com.school.activity.VideoDetailActivity;
import school.longke.com.school.activity.WebFenxiaoActivity;
import school.longke.com.school.fragment.DailyCommunication;
import school.longke.com.school.fragment.FirstPage;
import school.longke.com.school.fragment.HomeWork;
import school.longke.com.school.fragment.Mine;
import school.longke.com.school.fragment.SecondPage;
import school.longke.com.school.fragment.ShouYe;
import school.longke.com.school.utils.PreferencesUtil;
import school.longke.com.school.utils.SharedUtil;
import stubserver.SklServer;

/** The main screen's tabs, the home tab and the Mine tab (more in NavigationTest). */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Fetched anew in setUp. Tests compare what the screens show with the records in its store and
     * read back what the app wrote there.
     */
    private SklServer server;
    private Context app;

    @Before
    public void setUp() {
        server = Harness.server();
        // The application context, used to build intents and to read the values the app keeps in
        // SharedUtil.
        app = RuntimeEnvironment.getApplication();
    }

    private ShouYe home(MainActivity main) {
        // Tests call this right after startMain without tapping a tab, so the home fragment's view
        // already exists at that point.
        return fragment(main.getSupportFragmentManager(), ShouYe.class);
    }

    /** The hot-goods grid (the icon pages above it hold grids of the same id). */
    private static AdapterView<?> goodsGrid(ShouYe home) {
        // The grid is looked for among the siblings of the view pager rather than with
        // findViewById. The icon pages inside the pager hold views with the same gridView id, and
        // a depth-first lookup could return one of those instead.
        ViewGroup content = (ViewGroup) home.getView().findViewById(R.id.viewPager).getParent();
        for (int i = 0; i < content.getChildCount(); i++) {
            // Only direct children are compared, so a grid nested inside the pager is never
            // matched.
            if (content.getChildAt(i).getId() == R.id.gridView) {
                return (AdapterView<?>) content.getChildAt(i);
            }
        }
        throw new AssertionError("no goods grid");
    }

    private Mine openMine(MainActivity main) {
        // Tab index 3 is Mine. The wait ends once the name view shows the seeded user's nickname,
        // which means the profile request has answered. Callers therefore need to be logged in as
        // user 1.
        tapTab(main, 3);
        Mine mine = fragment(main.getSupportFragmentManager(), Mine.class);
        Harness.waitFor(() -> "小明".equals(text(mine.getView(), R.id.name)));
        return mine;
    }

    @Test
    public void tabExtrasOpenCommunicationAndHomeworkAlsoInARunningMain() {
        // The Tag extra "1" at start must bring up DailyCommunication.
        ActivityController<MainActivity> controller = startMain(
                new Intent(app, MainActivity.class).putExtra("Tag", "1"));
        FragmentManager fm = controller.get().getSupportFragmentManager();
        assertTrue(fragment(fm, DailyCommunication.class).isVisible());

        // newIntent hands a second intent to the activity that is already running. The extra index
        // 3 must switch it to HomeWork and hide DailyCommunication.
        controller.newIntent(new Intent(app, MainActivity.class).putExtra("index", 3));
        // Idling the main looper lets the fragment switch triggered by the new intent run before
        // the visibility checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment(fm, HomeWork.class).isVisible());
        assertFalse(fragment(fm, DailyCommunication.class).isVisible());

        // Going back to Tag "1" shows that the running activity switches both ways, not only away
        // from its first tab.
        controller.newIntent(new Intent(app, MainActivity.class).putExtra("Tag", "1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment(fm, DailyCommunication.class).isVisible());
        assertFalse(fragment(fm, HomeWork.class).isVisible());
    }

    @Test
    public void carouselShowsTheAdsAndATapAsksALoggedOutUserToLogIn() {
        // No login here, so tapping the carousel takes the logged-out path.
        MainActivity main = startMain(null).get();
        ViewGroup slide = home(main).getView().findViewById(R.id.showview);
        ViewPager pager = (ViewPager) slide.getChildAt(0);
        // One carousel page per stored circle ad. Waiting for the counts to match also means the
        // ads request has answered.
        Harness.waitFor(() -> pager.getAdapter().getCount() == server.store().all("circleAds").size());
        pager.getChildAt(pager.getCurrentItem()).performClick();
        // Two screens start, in this order: the login prompt first, then the ad's page.
        List<String> opened = started();
        assertEquals(UnLoginActivity.class.getName(), opened.get(0));
        // the ad's own page opens with it
        assertEquals(WebFenxiaoActivity.class.getName(), opened.get(1));
    }

    @Test
    public void carouselAdTapShowsTheAdsPage() {
        Harness.login();
        MainActivity main = startMain(null).get();
        ViewGroup slide = home(main).getView().findViewById(R.id.showview);
        ViewPager pager = (ViewPager) slide.getChildAt(0);
        // The adapter is set only once the ads arrive, so it must be checked for null before its
        // count.
        Harness.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        pager.getChildAt(pager.getCurrentItem()).performClick();
        // next returns the started WebFenxiaoActivity intent, and open builds the screen from it
        // so its WebView loads.
        WebFenxiaoActivity page = open(WebFenxiaoActivity.class, next(WebFenxiaoActivity.class));
        // The page shows the ad through loadDataWithBaseURL. The HTML it was given must equal some
        // ad's html field. Which ad depends on the current carousel page, so any match passes, and
        // the HTML is the failure message.
        String html = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, server.store().all("circleAds").stream().anyMatch(ad -> html.equals(ad.get("html"))));
    }

    @Test
    public void hotCoursesShowTheirCardsAndATapOpensTheCourse() {
        Harness.login();
        MainActivity main = startMain(null).get();
        AdapterView<?> list = home(main).getView().findViewById(R.id.mylistView);
        Harness.waitFor(() -> list.getAdapter() != null);
        // The seed holds two hot courses. The card texts below show how price, sign-up count and
        // rating are formatted.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(Harness.visibleTexts(main).containsAll(
                List.of("零基础学素描", "¥99", "35人已报名", "4.7分", "小学奥数精讲", "128人已报名", "4.8分")));

        // Position 1 is the second course. Its intent carries videoCourseId 1101 and orgDetailId
        // 1300, and the course id is also saved in SharedUtil.
        tapItem(list, 1);
        Intent intent = nextOnly(VideoDetailActivity.class);
        assertEquals("1101", intent.getStringExtra("videoCourseId"));
        assertEquals("1300", intent.getStringExtra("orgDetailId"));
        assertEquals("1101", SharedUtil.getString(app, "videoCourseId"));
        // Opening the intent checks that the detail screen can start from exactly these extras.
        open(VideoDetailActivity.class, intent);
    }

    @Test
    public void hotGoodsShowTheirCellsAndATapOpensTheGoods() {
        Harness.login();
        MainActivity main = startMain(null).get();
        AdapterView<?> grid = goodsGrid(home(main));
        Harness.waitFor(() -> grid.getAdapter() != null);
        // Two seeded hot goods, each shown with its name and price.
        assertEquals(2, grid.getAdapter().getCount());
        assertTrue(Harness.visibleTexts(main).containsAll(List.of("儿童舞蹈鞋", "¥59", "书法练字帖", "¥25")));

        // Position 1 opens the second goods item, whose id 1201 travels as the goodsId extra.
        tapItem(grid, 1);
        Intent intent = nextOnly(GoodsDetailsActivity.class);
        assertEquals("1201", intent.getStringExtra("goodsId"));
        open(GoodsDetailsActivity.class, intent);
    }

    @Test
    public void locationShowsTheCityStoresTheCoordinatesAndReportsTheRegion() {
        Harness.login();
        // ShouYe is itself the location listener, so the test hands it fixes directly by calling
        // onLocationChanged.
        ShouYe home = home(startMain(null).get());
        TextView city = home.getView().findViewById(R.id.city);
        // The starting city text is kept so the test can show that a failed fix leaves it
        // unchanged.
        String before = city.getText().toString();

        // what the location service hands the listener: first a failed fix, then a fix with an address
        AMapLocation failed = new AMapLocation("lbs");
        // A nonzero error code makes this a failed fix: the city view keeps its text and no
        // latitude is saved under "x".
        failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
        failed.setErrorInfo("缺少定位权限");
        home.onLocationChanged(failed);
        assertEquals(before, city.getText().toString());
        assertEquals("", SharedUtil.getString(app, "x"));

        AMapLocation fix = new AMapLocation("lbs");
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setTime(System.currentTimeMillis());
        fix.setCountry("中国");
        fix.setProvince("上海市");
        fix.setCity("上海市");
        fix.setDistrict("黄浦区");
        fix.setAdCode("310101");
        fix.setAddress("上海市黄浦区人民大道200号");
        // A good fix shows its city. It stores latitude under "x" and longitude under "y" as
        // strings, for example 31.23 becomes "31.23".
        home.onLocationChanged(fix);
        assertEquals("上海市", city.getText().toString());
        assertEquals("31.23", SharedUtil.getString(app, "x"));
        assertEquals("121.47", SharedUtil.getString(app, "y"));
        // User 1 is the logged-in user. The fragment reports the fix's adCode to the server, so
        // the test polls until that user's regionCode reads 310101.
        Map<String, Object> me = server.store().byId("users", "1");
        Harness.waitFor(() -> "310101".equals(me.get("regionCode")));
    }

    @Test
    public void searchAndCartIconsOpenTheirScreensWhenLoggedIn() {
        Harness.login();
        MainActivity main = startMain(null).get();
        View view = home(main).getView();
        // Logged in, the search and cart icons start their own screens, and open checks that each
        // screen can be built from its intent.
        view.findViewById(R.id.search).performClick();
        open(OnlineEducationActivity.class, nextOnly(OnlineEducationActivity.class));
        view.findViewById(R.id.shoppingCar).performClick();
        open(ShoppingCarActivity.class, nextOnly(ShoppingCarActivity.class));
    }

    @Test
    public void everyHomeEntryAsksALoggedOutUserToLogIn() {
        // Logged out: every entry below must lead to the login prompt.
        MainActivity main = startMain(null).get();
        ShouYe home = home(main);
        AdapterView<?> courses = home.getView().findViewById(R.id.mylistView);
        AdapterView<?> goods = goodsGrid(home);
        // Both adapters load asynchronously, and tapItem needs them set.
        Harness.waitFor(() -> courses.getAdapter() != null && goods.getAdapter() != null);
        tapItem(courses, 0);
        nextOnly(UnLoginActivity.class);
        tapItem(goods, 0);
        nextOnly(UnLoginActivity.class);
        home.getView().findViewById(R.id.search).performClick();
        nextOnly(UnLoginActivity.class);
        home.getView().findViewById(R.id.shoppingCar).performClick();
        nextOnly(UnLoginActivity.class);

        // The home pager's two icon pages have eight and three icons, and every one of them is
        // tapped.
        AdapterView<?> first = fragment(main.getSupportFragmentManager(), FirstPage.class).getView().findViewById(R.id.gridView);
        AdapterView<?> second = fragment(main.getSupportFragmentManager(), SecondPage.class).getView().findViewById(R.id.gridView1);
        assertEquals(8, first.getAdapter().getCount());
        assertEquals(3, second.getAdapter().getCount());
        for (AdapterView<?> icons : List.of(first, second)) {
            for (int i = 0; i < icons.getAdapter().getCount(); i++) {
                tapItem(icons, i);
                nextOnly(UnLoginActivity.class);
            }
        }
        // While logged out, no icon asks for a permission. The nearby-schools icon asks only for a
        // logged-in user, as the next test shows.
        assertNull(shadowOf(main).getLastRequestedPermission());
    }

    @Test
    public void nearbySchoolsAskForTheLocationAndExplainADenial() {
        Harness.login();
        MainActivity main = startMain(null).get();
        // Position 6 on the first icon page is the nearby-schools entry, which asks for location
        // before anything else.
        tapItem(fragment(main.getSupportFragmentManager(), FirstPage.class).getView().findViewById(R.id.gridView), 6);
        // Drains whatever has been started so far, so the empty check after the denial sees only
        // what the denial itself started.
        started();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertTrue(List.of(request.requestedPermissions).containsAll(List.of(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)));
        // Both permissions are refused. The activity must then explain this in a dialog and start
        // nothing.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("定位权限申请失败", text(dialog.getWindow().getDecorView(), R.id.alertTitle));
        assertEquals(Collections.emptyList(), started());
    }

    @Test
    public void mineHeaderShowsMyProfile() {
        Harness.login();
        Mine mine = openMine(startMain(null).get());
        // The seeded user has no description, so the intro view stays empty.
        assertEquals("", text(mine.getView(), R.id.miaoshu));
        // Opening Mine stores the nickname and avatar in PreferencesUtil. The avatar becomes the
        // server base URL joined with the seeded path /upload/head.png.
        assertEquals("小明", PreferencesUtil.getString("nickname"));
        assertEquals(server.baseUrl() + "/upload/head.png", PreferencesUtil.getString("avatar"));
    }

    @Test
    public void mineOrderIconsShowTheOrderCounts() {
        // The five order icons, in the same order as the counts array below.
        int[] icons = {R.id.img_pay, R.id.img_receive, R.id.img_comment, R.id.img_return, R.id.img_history};
        // nobody logged in: nobody's orders are counted
        MainActivity out = mineTab();
        Harness.settle();
        for (int id : icons) {
            for (BadgeView none : badges(out.findViewById(id))) {
                assertEquals(View.GONE, none.getVisibility());
            }
        }

        Harness.login();
        ActivityController<MainActivity> main = startMain(null);
        Mine mine = openMine(main.get());
        // the seed's orders of user 1 by status 10, 20, 40, returns (1000 and up) and all
        int[] counts = {2, 1, 1, 3, 8};
        for (int i = 0; i < icons.length; i++) {
            ImageView icon = mine.getView().findViewById(icons[i]);
            // Badges are attached only once the counts arrive, so each icon is waited on in turn.
            Harness.waitFor(() -> !badges(icon).isEmpty());
            assertEquals(String.valueOf(counts[i]), badges(icon).get(0).getText().toString());
            assertEquals(View.VISIBLE, badges(icon).get(0).getVisibility());
        }

        // coming back to the tab leaves one badge on each icon
        main.pause().resume();
        Harness.settle();
        for (int id : icons) {
            assertEquals(1, badges(mine.getView().findViewById(id)).size());
        }
    }

    /**
     * A BadgeView is placed next to its target in the target's parent, so the icon's siblings are
     * scanned. The result is empty when the icon has no badge.
     */
    private static List<BadgeView> badges(View icon) {
        ViewGroup box = (ViewGroup) icon.getParent();
        List<BadgeView> found = new ArrayList<>();
        for (int i = 0; i < box.getChildCount(); i++) {
            if (box.getChildAt(i) instanceof BadgeView) {
                found.add((BadgeView) box.getChildAt(i));
            }
        }
        return found;
    }

    @Test
    public void editingMyInfoSavesItAndTheMineHeaderShowsIt() {
        Harness.login();
        ActivityController<MainActivity> main = startMain(null);
        Mine mine = openMine(main.get());
        // Tapping the avatar opens the profile editor.
        mine.getView().findViewById(R.id.img).performClick();
        Intent intent = nextOnly(PersonMessage.class);
        // Pausing the main screen now means the later resume stands for coming back from the
        // editor, and that resume is what refreshes the header.
        main.pause();

        PersonMessage edit = open(PersonMessage.class, intent);
        EditText nickname = edit.findViewById(R.id.et_nickname);
        Harness.waitFor(() -> "小明".equals(nickname.getText().toString()));
        // A nickname of a single space counts as empty: saving is refused with a toast.
        nickname.setText(" ");
        edit.findViewById(R.id.tv_save).performClick();
        assertEquals("昵称不能为空", toast());

        nickname.setText("明明");
        ((EditText) edit.findViewById(R.id.et_intro)).setText("爱画画的三年级学生");
        edit.findViewById(R.id.tv_save).performClick();
        // A successful save finishes the editor once the server has answered, so the test waits
        // for that before checking the toast and the stored nickname.
        Harness.waitFor(edit::isFinishing);
        assertEquals("保存成功", toast());
        assertEquals("明明", server.store().byId("users", "1").get("nickName"));

        // Resuming reloads the profile, so the header shows the new nickname and intro.
        main.resume();
        Harness.waitFor(() -> "明明".equals(text(mine.getView(), R.id.name)));
        assertEquals("爱画画的三年级学生", text(mine.getView(), R.id.miaoshu));
    }
}
