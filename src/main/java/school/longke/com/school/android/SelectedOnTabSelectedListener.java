/*
 * Turns TabLayout's three-callback listener into one abstract method. That method receives the
 * selected tab and the index read from tab.getPosition().
 */
package school.longke.com.school.android;

import android.support.design.widget.TabLayout;

/**
 * 只关心选中事件的 TabLayout 监听：选中时带上该 tab 的位置回调，取消选中和重复选中不处理。
 */
public abstract class SelectedOnTabSelectedListener implements TabLayout.OnTabSelectedListener {

    /**
     * Subclasses implement this. The position is the tab's index in its TabLayout at the moment it
     * is selected.
     */
    public abstract void onTabSelected(TabLayout.Tab tab, int position);

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        onTabSelected(tab, tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
