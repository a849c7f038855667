/*
 * A three-tab communication screen. A LazyViewPager holds Group, Friend and ZiXun child fragments,
 * and three TextView tabs sit in textList in the same order, so a list index, a page index and a
 * tab index always refer to the same thing. Utils.selectorUtils highlights the tab at a given
 * index. Swiping updates the highlight through onPageSelected, and tapping a tab sets both the
 * highlight and the page. Two icons open the friend notice and user search activities.
 */
package school.longke.com.school.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import school.longke.com.school.R;
import school.longke.com.school.activity.FriendNoticeActivity;
import school.longke.com.school.activity.SearchUserActivity;
import school.longke.com.school.adapter.FragmentAdapter;
import school.longke.com.school.utils.LazyViewPager;
import school.longke.com.school.utils.Utils;

public class DailyCommunication extends BaseFragment implements View.OnClickListener {

    LazyViewPager viewPager;
    ImageView search;
    TextView group,friend,zixun;
    ImageView tongzhi;
    List<TextView> textList;
    ArrayList<Fragment> list;
    @Override
    protected void findView(View view) {
         viewPager=view.findViewById(R.id.viewpage);
         group=view.findViewById(R.id.txt_group);
         friend=view.findViewById(R.id.txt_friend);
         zixun=view.findViewById(R.id.txt_zixun);
         tongzhi=view.findViewById(R.id.icon_tongzhi);
         search=view.findViewById(R.id.icon_search);
        // initData must run before setAdapter, because setAdapter calls selectorUtils on textList
        // and needs the list filled first.
        initData();
        setAdapter();
        setLister();
    }

    @Override
    public View initView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.communicationfragment, null, false);
    }

    private void initData() {
        textList=new ArrayList<>();
        // The insertion order group, friend, zixun must match the fragment order in setAdapter, or
        // the highlighted tab and the shown page would disagree.
        textList.add(group);
        textList.add(friend);
        textList.add(zixun);
    }

    private void setAdapter() {
        // The child fragment manager is used because the pages are nested inside this fragment and
        // must follow its lifecycle.
        FragmentManager manager = getChildFragmentManager();
        list=new ArrayList<>();
        list.add(new Group());
        list.add(new Friend());
        list.add(new ZiXun());
        FragmentAdapter fragmentAdapter = new FragmentAdapter(manager, list);
        viewPager.setAdapter(fragmentAdapter);
        viewPager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Only indexes 0 to 2 exist. Any other index changes no highlight.
                if (i==0){
                    Utils.selectorUtils(textList,0);
                }else if (i==1){
                    Utils.selectorUtils(textList,1);
                }else if (i==2){
                    Utils.selectorUtils(textList,2);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The first page is shown without onPageSelected firing, so tab 0 is highlighted here by
        // hand.
        Utils.selectorUtils(textList,0);
    }
    private void setLister() {
        group.setOnClickListener(this);
        friend.setOnClickListener(this);
        zixun.setOnClickListener(this);
        tongzhi.setOnClickListener(this);
        search.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each tab case highlights its tab before switching pages, so the tab changes even if
        // setCurrentItem triggers no page-selected callback for a page that is already showing.
        switch (view.getId()) {
            case R.id.txt_group:
                Utils.selectorUtils(textList, 0);
               viewPager.setCurrentItem(0);
                break;
            case R.id.icon_tongzhi://好友通知页面
                startActivity(new Intent(getContext(), FriendNoticeActivity.class));
                break;
            case R.id.icon_search:
                startActivity(new Intent(getContext(), SearchUserActivity.class));
                break;
            case R.id.txt_friend:
                Utils.selectorUtils(textList, 1);
                viewPager.setCurrentItem(1);
                break;
            case R.id.txt_zixun:
                Utils.selectorUtils(textList, 2);
                viewPager.setCurrentItem(2);
                break;
        }
    }
}
