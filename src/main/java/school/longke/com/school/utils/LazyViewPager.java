package school.longke.com.school.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.support.v4.view.ViewPager;

/**
 * 交流页的 ViewPager：只预加载当前页两侧各一页（ViewPager 允许的最小值），
 * 页面监听用继承来的 LazyViewPager.OnPageChangeListener。
 */
public class LazyViewPager extends ViewPager {

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
