/*
 * Shows three promotion tabs (invite friends, courses, activities) that swap fragments into
 * frameLayout_container, plus a back button that closes the activity. It extends FragmentActivity
 * directly, so onCreate does its own setup in order. init finds the views and shows the friends
 * fragment, setLister wires the clicks, and initTextView fills textViewList and marks tab 0. The
 * course and activity fragments are created on first tap and reused after that.
 */
package school.longke.com.school.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import school.longke.com.school.R;
import school.longke.com.school.fragment.TuiGuangFriends;
import school.longke.com.school.fragment.TuiGuangHuoDongFragment;
import school.longke.com.school.fragment.TuiGuangKeChengFragment;
import school.longke.com.school.utils.Utils;

public class TuiGuangActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * 返回
     */
    ImageView back;

    /**
     * 邀请好友
     */
    TextView yaoqing;

    /**
     * 课程
     */
    TextView kecheng;

    /**
     * 活动
     */
    TextView huodong;
    FragmentManager fragmentManager;

    TuiGuangFriends friendFragment;
    TuiGuangKeChengFragment keChengFragment;
    TuiGuangHuoDongFragment huoDongFragment;
    /**
     * The order of this list sets the indexes used in onClick: 0 invite friends, 1 courses, 2
     * activities.
     */
    List<TextView> textViewList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tuiguang);
        // init must come first, because setLister and initTextView both use the views it looks up.
        // Otherwise the listeners would fail on null views and the list would hold nulls.
        init();
        setLister();
        initTextView();

    }

    private void init() {
        back = (ImageView) findViewById(R.id.back);
        yaoqing = (TextView) findViewById(R.id.tuiguang_yaoqing);
        kecheng = (TextView) findViewById(R.id.tuiguang_kecheng);
        huodong = (TextView) findViewById(R.id.tuiguang_huodong);
        fragmentManager = getSupportFragmentManager();
        friendFragment = new TuiGuangFriends();
        // The friends fragment is shown immediately, matching the index 0 that initTextView marks.
        fragmentManager.beginTransaction().replace(R.id.frameLayout_container, friendFragment).commit();
    }

    private void setLister() {
        back.setOnClickListener(this);
        yaoqing.setOnClickListener(this);
        kecheng.setOnClickListener(this);
        huodong.setOnClickListener(this);
    }

    //初始化
    private void initTextView() {
        textViewList.add(yaoqing);
        textViewList.add(kecheng);
        textViewList.add(huodong);
        Utils.selectorUtils(textViewList,0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tuiguang_yaoqing:
                Utils.selectorUtils(textViewList,0);
                // init has already created friendFragment, so this branch only guards the field
                // before reuse.
                if (friendFragment == null) {
                    friendFragment = new TuiGuangFriends();
                }
                fragmentManager.beginTransaction().replace(R.id.frameLayout_container, friendFragment).commit();
                break;
            case R.id.tuiguang_kecheng:
                Utils.selectorUtils(textViewList,1);
                if (keChengFragment == null) {
                    keChengFragment = new TuiGuangKeChengFragment();
                }
                fragmentManager.beginTransaction().replace(R.id.frameLayout_container, keChengFragment).commit();
                break;
            case R.id.tuiguang_huodong:
                Utils.selectorUtils(textViewList,2);
                if (huoDongFragment == null) {
                    huoDongFragment = new TuiGuangHuoDongFragment();
                }
                fragmentManager.beginTransaction().replace(R.id.frameLayout_container, huoDongFragment).commit();
                break;
            default:
                break;
        }

    }
}
