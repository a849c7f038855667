/*
 * Robolectric tests that check the launcher starts MainActivity with four working tabs. They also
 * check that every icon on the two home grid pages and every row of the Mine tab starts its
 * expected screen, and that the screen stays open. Each screen is reached by a tap. nextOnly gives
 * the intent that the tap started for the expected class. opens builds that intent's activity,
 * runs the main looper and asserts the activity has not finished. setUp sets up the stub server
 * and keeps the application context for the launcher lookup.
 */
package school.longke.com.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static school.longke.com.school.Harness.fragment;
import static school.longke.com.school.Harness.mineTab;
import static school.longke.com.school.Harness.nextOnly;
import static school.longke.com.school.Harness.open;
import static school.longke.com.school.Harness.startMain;
import static school.longke.com.school.Harness.started;
import static school.longke.com.school.Harness.tapItem;
import static school.longke.com.school.Harness.tapTab;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zbar.lib.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import school.longke.com.school.activity.GoodsOrderActivity;
import school.longke.com.school.activity.JiFenActivity;
import school.longke.com.school.activity.MessageActivity;
import school.longke.com.school.activity.MyAccountActivity;
import school.longke.com.school.activity.MyAttention;
import school.longke.com.school.activity.MySchool;
import school.longke.com.school.activity.NearBySchool;
import school.longke.com.school.activity.NeedActivity;
import school.longke.com.school.activity.NeedHallActivity2;
import school.longke.com.school.activity.OnlineEducationActivity;
import school.longke.com.school.activity.RecommendActivity;
import school.longke.com.school.activity.SettingActivity;
import school.longke.com.school.activity.ShoppingActivity;
import school.longke.com.school.activity.ShoppingCarActivity;
import school.longke.com.school.activity.SignClassListActivity;
import school.longke.com.school.activity.TeachVideoActivity;
import school.longke.com.school.activity.TuiGuangActivity;
import school.longke.com.school.activity.VideoMemberActivity;
import school.longke.com.school.activity.WebFenxiaoActivity;
import school.longke.com.school.fragment.DailyCommunication;
import school.longke.com.school.fragment.FirstPage;
import school.longke.com.school.fragment.HomeWork;
import school.longke.com.school.fragment.Mine;
import school.longke.com.school.fragment.SecondPage;
import school.longke.com.school.fragment.ShouYe;

/** The start, the four tabs, and every screen the home icon grid and the Mine rows open. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * Application context, used to ask the package manager for the package's launch intent.
     */
    private Context app;

    @Before
    public void setUp() {
        Harness.server();
        app = RuntimeEnvironment.getApplication();
    }

    /** Builds the screen the intent starts and checks that it stays open. */
    private static void opens(Intent intent) {
        Activity screen = open(intent);
        // Runs the work queued on the main looper during start-up. A screen that finishes itself
        // from that work is then caught by the check below.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(intent.getComponent().getShortClassName() + " closed", screen.isFinishing());
        // Collects the intents the new screen started on its own; the list is not checked here.
        started();
    }

    @Test
    public void startShowsMainWithFourTabsAndEachTabItsFirstView() {
        // The launch intent comes from the package manager, so this checks the manifest's launcher
        // entry and not just that MainActivity exists.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = startMain(launch).get();
        ViewGroup bar = main.findViewById(R.id.tab_bar);
        // Parallel arrays: tab i has the title titles[i], the fragment tabs.get(i), and the view
        // firstViews[i] that must be shown once tab i is tapped.
        String[] titles = {"首页", "交流", "作业", "我的"};
        List<Class<? extends Fragment>> tabs = List.of(ShouYe.class, DailyCommunication.class, HomeWork.class, Mine.class);
        int[] firstViews = {R.id.showview, R.id.txt_group, R.id.recyclerview, R.id.img};
        assertEquals(4, bar.getChildCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], ((TextView) bar.getChildAt(i)).getText().toString());
            tapTab(main, i);
            // After each tap the tab's bar child is selected, its fragment is visible and that
            // fragment's first view is shown. This proves the tap swaps the page and not just the
            // highlight.
            assertTrue(bar.getChildAt(i).isSelected());
            Fragment tab = fragment(main.getSupportFragmentManager(), tabs.get(i));
            assertTrue(tab.isVisible());
            assertTrue(tab.getView().findViewById(firstViews[i]).isShown());
        }
    }

    @Test
    public void everyHomeIconOpensItsScreen() {
        Harness.login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        FragmentManager home = startMain(null).get().getSupportFragmentManager();
        // The home icons span two grid pages. FirstPage's gridView opens the eight screens of
        // firstScreens and SecondPage's gridView1 the three of secondScreens, each by its list
        // index.
        AdapterView<?> first = fragment(home, FirstPage.class).getView().findViewById(R.id.gridView);
        AdapterView<?> second = fragment(home, SecondPage.class).getView().findViewById(R.id.gridView1);
        List<Class<?>> firstScreens = List.of(MessageActivity.class, MySchool.class, SignClassListActivity.class,
                WebFenxiaoActivity.class, OnlineEducationActivity.class, ShoppingActivity.class, NearBySchool.class,
                NeedHallActivity2.class);
        List<Class<?>> secondScreens = List.of(MyAttention.class, TuiGuangActivity.class, RecommendActivity.class);
        for (int i = 0; i < firstScreens.size(); i++) {
            tapItem(first, i);
            // Each icon's intent is built and checked before the next icon is tapped, so every tap
            // is matched with its own screen.
            opens(nextOnly(firstScreens.get(i)));
        }
        for (int i = 0; i < secondScreens.size(); i++) {
            tapItem(second, i);
            opens(nextOnly(secondScreens.get(i)));
        }
    }

    @Test
    public void everyMineRowOpensItsScreen() {
        Harness.login();
        MainActivity mine = mineTab();
        // All five order rows start GoodsOrderActivity. They differ only in the position extra.
        int[] orderRows = {R.id.ll_obligation, R.id.ll_receipt, R.id.ll_to_evaluate, R.id.ll_sales_return, R.id.ll_order_history};
        for (int i = 0; i < orderRows.length; i++) {
            mine.findViewById(orderRows[i]).performClick();
            Intent intent = nextOnly(GoodsOrderActivity.class);
            // The position extra is i + 1 in row order. For example, ll_receipt at i = 1 sends 2,
            // and a missing extra would read as the default 0 and fail.
            assertEquals(i + 1, intent.getIntExtra("position", 0));
            opens(intent);
        }
        // Parallel to screens: row i must start screens.get(i). For example, ll_scan (i = 6)
        // starts CaptureActivity.
        int[] rows = {R.id.ll_shopping, R.id.ll_demand, R.id.ll_video, R.id.ll_vip, R.id.ll_jifen, R.id.ll_account,
                R.id.ll_scan, R.id.setting};
        List<Class<?>> screens = List.of(ShoppingCarActivity.class, NeedActivity.class, TeachVideoActivity.class,
                VideoMemberActivity.class, JiFenActivity.class, MyAccountActivity.class, CaptureActivity.class,
                SettingActivity.class);
        for (int i = 0; i < rows.length; i++) {
            mine.findViewById(rows[i]).performClick();
            Intent intent = nextOnly(screens.get(i));
            // Only the scan row carries an extra that is checked here: index as the string "2".
            if (rows[i] == R.id.ll_scan) {
                assertEquals("2", intent.getStringExtra("index"));
            }
            opens(intent);
        }
    }
}
