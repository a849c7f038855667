/*
 * Feeds a ViewPager its fragments in list order. The page count follows the list size, and a null
 * list yields no pages.
 */
package school.longke.com.school.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * ViewPager 的页面适配器，按列表顺序显示各个 Fragment。
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> list;

    public FragmentAdapter(FragmentManager fm, ArrayList<Fragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only for positions that have no fragment in the
        // FragmentManager yet.
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }
}
