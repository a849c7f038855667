/*
 * Builds a bottom tab bar of four fragments inside one activity and switches among them by hiding
 * the shown fragment and showing, or adding on first use, the chosen one. Both onCreate and
 * onNewIntent pass the intent through tabIndex and then showTab, so an intent sent to a running
 * instance can change the tab. The field current holds the shown tab: it is -1 until the first tab
 * is shown, and showTab uses it to ignore a repeated selection. Tabs are registered in a fixed
 * order, and that position is the index used in both lists and in the "index" extra.
 */
package school.longke.com.school;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import school.longke.com.school.fragment.DailyCommunication;
import school.longke.com.school.fragment.HomeWork;
import school.longke.com.school.fragment.Mine;
import school.longke.com.school.fragment.ShouYe;

/**
 * 主界面：底部选项卡 首页 / 交流 / 作业 / 我的。
 * 额外参数 "Tag"="1" 打开交流页，"index"=3 打开作业页。
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this instance, so an
     * old instance destroyed after a newer one is created does not wipe the newer handle.
     */
    public static MainActivity mainActivity;

    /**
     * Kept in step with tabs: the fragment and the tab view at the same index belong together.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<TextView> tabs = new ArrayList<>();
    private LinearLayout tabBar;
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mainActivity = this;
        tabBar = (LinearLayout) findViewById(R.id.tab_bar);
        addTab(R.string.tab_home, R.drawable.tab_home, new ShouYe());
        addTab(R.string.tab_communication, R.drawable.tab_communication, new DailyCommunication());
        addTab(R.string.tab_homework, R.drawable.tab_homework, new HomeWork());
        addTab(R.string.tab_mine, R.drawable.tab_mine, new Mine());
        // The four addTab calls above fix indices 0 to 3, which tabIndex and the "index" extra
        // rely on.
        showTab(tabIndex(getIntent()));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see its extras, not the ones from the
        // first launch.
        setIntent(intent);
        showTab(tabIndex(intent));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mainActivity == this) {
            mainActivity = null;
        }
    }

    private int tabIndex(Intent intent) {
        // "Tag" is checked first, so it wins when both extras are present.
        if ("1".equals(intent.getStringExtra("Tag"))) {
            return 1;
        }
        if (intent.hasExtra("index")) {
            // "index" counts the tabs from 1: 3 is 作业
            return intent.getIntExtra("index", 1) - 1;
        }
        // With neither extra, the shown tab stays, or the first tab is used on the first launch.
        return current < 0 ? 0 : current;
    }

    private void addTab(int title, int icon, Fragment fragment) {
        // Captured before the add so the click listener below keeps this tab's own position.
        final int index = fragments.size();
        fragments.add(fragment);
        TextView tab = (TextView) LayoutInflater.from(this).inflate(R.layout.item_main_tab, tabBar, false);
        tab.setText(title);
        tab.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(index);
            }
        });
        tabBar.addView(tab);
        tabs.add(tab);
    }

    public void showTab(int index) {
        // Out-of-range indices and re-selecting the shown tab return early, so current always
        // stays a valid index or -1.
        if (index < 0 || index >= fragments.size() || index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(fragments.get(current));
        }
        Fragment fragment = fragments.get(index);
        // Each fragment is added once and is then only hidden and shown, so it keeps its views and
        // state across switches.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.main_content, fragment);
        }
        // Allows the switch to commit even after the activity state was saved, for example when it
        // comes from onNewIntent, instead of throwing.
        transaction.commitAllowingStateLoss();
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelected(i == index);
        }
        current = index;
    }
}
