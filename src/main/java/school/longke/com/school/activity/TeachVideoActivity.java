/*
 * Shows three tabs (watch, buy, download) that swap a fragment into frameLayout_container.
 * initView finds the tab views, wires their clicks and shows the watch fragment right away.
 * initDatas then builds textViewList in tab order, so the indexes 0, 1 and 2 passed to
 * Utils.selectorUtils line up with the tabs. Each tab's fragment is created on its first tap and
 * reused on later taps.
 */
package school.longke.com.school.activity;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import school.longke.com.school.R;
import school.longke.com.school.fragment.BuyTeachVideoFragment;
import school.longke.com.school.fragment.DownloadTeachVideoFragment;
import school.longke.com.school.fragment.WatchTeachVideoFragment;
import school.longke.com.school.utils.Utils;

public class TeachVideoActivity extends BaseActivity implements View.OnClickListener{

    TextView tv_watch, tv_buy, tv_downland;
    FragmentManager fragmentManager;
    WatchTeachVideoFragment watchTeachVideoFragment;
    BuyTeachVideoFragment buyTeachVideoFragment;
    DownloadTeachVideoFragment downloadTeachVideoFragment;
    /**
     * The order of this list is the index contract for Utils.selectorUtils: 0 watch, 1 buy, 2
     * download. Changing the add order in initDatas changes which tab each index in onClick refers
     * to.
     */
    List<TextView> textViewList;

    @Override
    public void initView() {
        setContentView(R.layout.activity_teach_video);
        tv_watch = (TextView) findViewById(R.id.tv_watched);
        tv_buy = (TextView) findViewById(R.id.tv_buy);
        tv_downland = (TextView) findViewById(R.id.tv_downland);
        setLister();
        fragmentManager = getSupportFragmentManager();
        watchTeachVideoFragment = new WatchTeachVideoFragment();
        // The watch fragment is shown at once, so the tv_watched branch in onClick finds it
        // already built.
        fragmentManager.beginTransaction().replace(R.id.frameLayout_container, watchTeachVideoFragment).commit();
    }

    @Override
    public void initDatas() {
        textViewList = new ArrayList<>();
        textViewList.add(tv_watch);
        textViewList.add(tv_buy);
        textViewList.add(tv_downland);

        // Index 0 matches the watch fragment that initView has already put on screen.
        Utils.selectorUtils(textViewList, 0);

    }
    private void setLister() {
        tv_watch.setOnClickListener(this);
        tv_buy.setOnClickListener(this);
        tv_downland.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_buy:{
                //选中购买
                Utils.selectorUtils(textViewList,1);
                // The instance is kept in a field, so switching back to this tab replaces the
                // container with the same fragment object instead of a new one.
                if(buyTeachVideoFragment==null){
                    buyTeachVideoFragment = new BuyTeachVideoFragment();

                }
                //切换到购买
                fragmentManager.beginTransaction().replace(R.id.frameLayout_container,buyTeachVideoFragment).commit();
            }
            break;
            case R.id.tv_watched:
                Utils.selectorUtils(textViewList,0);
                if(watchTeachVideoFragment==null){
                    watchTeachVideoFragment= new WatchTeachVideoFragment();
                }
                fragmentManager.beginTransaction().replace(R.id.frameLayout_container,watchTeachVideoFragment).commit();
                break;
            case R.id.tv_downland:
                //选中下载
                Utils.selectorUtils(textViewList,2);
                if (downloadTeachVideoFragment==null){
                    downloadTeachVideoFragment= new DownloadTeachVideoFragment();
                }
                fragmentManager.beginTransaction().replace(R.id.frameLayout_container,downloadTeachVideoFragment).commit();
                break;
            default:
                break;

        }

    }
}
