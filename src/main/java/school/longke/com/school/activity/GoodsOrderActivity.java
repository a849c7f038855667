/*
 * Shows the user's goods orders in five tabs backed by fragments in a ViewPager, opening on the
 * tab the caller picks. initView reads the 1-based "position" extra, converts it to a page index
 * and gets each fragment through getInstance. initDatas calls pagerDatas first, because that is
 * where titleList and the adapter are created. It then adds the tabs, links the TabLayout to the
 * pager and selects the page.
 */
package school.longke.com.school.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import school.longke.com.school.R;
import school.longke.com.school.adapter.IndicatorPagerAdapter;
import school.longke.com.school.fragment.HistoryOrderFragment;
import school.longke.com.school.fragment.OrderCommentFragment;
import school.longke.com.school.fragment.PayingFragment;
import school.longke.com.school.fragment.ReturnFragment;
import school.longke.com.school.fragment.SendingFragment;

public class GoodsOrderActivity extends BaseActivity {
    List<Fragment> fragmentList;
    List<String> titleList;
    /**
     * The order here must match the order of fragmentList in pagerDatas: tab i pairs names[i] with
     * the i-th fragment added there.
     */
    private String[] names = {"待付款", "待收货", "待评价", "退货", "历史订单"};
    /**
     * 标题
     */
    private TextView titleName;
    /*第一个tab*/
    private PayingFragment payingFragment;
    /*第二个tab*/
    private SendingFragment sendingFragment;
    /*第三个tab*/
    private OrderCommentFragment orderCommentFragment;
    /*第四个tab*/
    private ReturnFragment returnFragment;
    /*第五个tab*/
    private HistoryOrderFragment historyOrderFragment;
    /**
     * 分页
     */
    private ViewPager viewPager;
    /**
     * tab标题
     */
    private TabLayout tabLayout;

    private String userId, status;
    private int pager;

    @Override
    public void initView() {
        setContentView(R.layout.activity_goods_order);
        titleName = (TextView) findViewById(R.id.tv_title);
        viewPager = (ViewPager) findViewById(R.id.pager);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        //获取从上个页面出传递过来的数据,并根据此数,确定选中tab的位置
        pager = getIntent().getExtras().getInt("position");
        pager = pager - 1;
        payingFragment = PayingFragment.getInstance();
        sendingFragment = SendingFragment.getInstance();
        orderCommentFragment = OrderCommentFragment.getInstance();
        returnFragment = ReturnFragment.getInstance();
        historyOrderFragment = HistoryOrderFragment.getInstance();

    }

    @Override
    public void initDatas() {
        pagerDatas();
        for (int i = 0; i < titleList.size(); i++) {
            // Only the tab whose index equals pager is added as selected; a pager outside 0 to 4
            // selects none here.
            if (i == pager) {
                tabLayout.addTab(tabLayout.newTab()
                                .setText(names[i])
                        , true);
            } else {
                tabLayout.addTab(tabLayout.newTab().setText(names[i]), false);
            }
        }
        // Linking the TabLayout to the pager repopulates its tabs from the adapter's titles, so
        // the selection shown afterwards follows setCurrentItem below.
        tabLayout.setupWithViewPager(viewPager);
        // ViewPager clamps the index to its pages. For example, position 0 gives -1, which opens
        // the first tab.
        viewPager.setCurrentItem(pager);

    }

    /**
     * 设置数据
     */
    private void pagerDatas() {
        fragmentList = new ArrayList<>();
        titleList = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            titleList.add(names[i]);
        }
        fragmentList.add(payingFragment);
        fragmentList.add(sendingFragment);
        fragmentList.add(orderCommentFragment);
        fragmentList.add(returnFragment);
        fragmentList.add(historyOrderFragment);
        // The adapter receives the fragment and title lists in the same order, which keeps tab
        // labels and pages aligned.
        viewPager.setAdapter(new IndicatorPagerAdapter(getSupportFragmentManager(), fragmentList, titleList));
    }

}
