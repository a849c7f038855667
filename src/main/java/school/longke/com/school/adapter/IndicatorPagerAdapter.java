/*
 * Serves the order screen's ViewPager fragments, paired by index with tab titles that TabLayout
 * reads through getPageTitle. The page count follows the fragment list only.
 */
package school.longke.com.school.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 订单页的 ViewPager 适配器：页面与标题一一对应，TabLayout 从 getPageTitle 取标签。
 */
public class IndicatorPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragmentList;
    private List<String> titleList;

    public IndicatorPagerAdapter(FragmentManager fm, List<Fragment> fragmentList, List<String> titleList) {
        super(fm);
        this.fragmentList = fragmentList;
        this.titleList = titleList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list gives zero pages.
        return fragmentList == null ? 0 : fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titleList needs at least as many entries as fragmentList; a shorter list throws
        // IndexOutOfBoundsException here.
        return titleList.get(position);
    }
}
