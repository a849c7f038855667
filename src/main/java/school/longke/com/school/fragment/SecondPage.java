/*
 * Shows a three-item menu grid and opens a screen for each tap, or the login-required screen when
 * no user name is stored. gridSetting splits the label string into names, pairs each with an icon
 * by index in setGridData, binds them through a SimpleAdapter and attaches a click listener. The
 * login state is checked again on every tap instead of once when the grid is built.
 */
package school.longke.com.school.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import school.longke.com.school.R;
import school.longke.com.school.activity.MyAttention;
import school.longke.com.school.activity.RecommendActivity;
import school.longke.com.school.activity.TuiGuangActivity;
import school.longke.com.school.activity.UnLoginActivity;
import school.longke.com.school.utils.DirectoryNoScrollGridViewWhite;
import school.longke.com.school.utils.SharedUtil;

public class SecondPage extends BaseFragment {
    private List<Map<String, Object>> homelist;
    /**
     * Split on single spaces into three labels in the same order as itemPic; grid position i shows
     * label i with icon i.
     */
    private String data = "我的关注 我的推广 推荐有奖";
    private String[] itemNames;
    private int[] itemPic = {
            R.mipmap.home_my_attention,
            R.mipmap.home_my_popularize,
            R.mipmap.home_recommend_prize
    };
    Intent intent;
    DirectoryNoScrollGridViewWhite gridView1;
    private boolean isLogin = false;
    @Override
    protected void findView(View view) {
        gridView1 = (DirectoryNoScrollGridViewWhite) view.findViewById(R.id.gridView1);
        gridSetting();
    }


    @Override
    public View initView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.secondpage, null);
    }
    /**
     * Re-reads the stored "username" each call, so a login or logout made elsewhere is seen at the
     * next tap; an empty string counts as logged out.
     */
    public  boolean isLogin(){
        if("".equals(SharedUtil.getString(getContext(),"username")))
            isLogin=false;
        else
            isLogin=true;
        return isLogin ;
    }
    private void gridSetting() {
        itemNames = data.split(" ");
        // A fresh list each time, because setGridData only appends and a second call would
        // otherwise show every item twice.
        homelist = new ArrayList<Map<String, Object>>();
        setGridData();
        // Keys and view ids pair by position: "pic" fills item_category_icon and "name" fills
        // item_category_name.
        String[] from = new String[]{"pic","name"};
        SimpleAdapter adapter = new SimpleAdapter(getContext(),homelist,R.layout.item_home_category,
                from,new int[]{R.id.item_category_icon,R.id.item_category_name});
        gridView1.setAdapter(adapter);
        gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0, 1 and 2 follow the label order; any other position falls through
                // and does nothing.
                switch(position){

                    case 0:
                        if(isLogin()){
                        intent = new Intent(getContext(),MyAttention.class);
                        startActivity(intent);
                        }else
                            startActivity(new Intent(getContext(), UnLoginActivity.class));
                        break;
                    case 1:
                        if(isLogin()){
                        intent = new Intent(getContext(),TuiGuangActivity.class);
                        startActivity(intent);
                        }else
                            startActivity(new Intent(getContext(), UnLoginActivity.class));
                        break;
                    case 2:
                        if(isLogin()){
                        intent = new Intent(getContext(),RecommendActivity.class);
                        startActivity(intent);
                        }else
                            startActivity(new Intent(getContext(), UnLoginActivity.class));
                        break;
                }
            }
        });
    }

    private List<Map<String, Object>> setGridData() {
        // The loop runs over the labels, so itemPic needs at least as many entries as there are
        // labels or itemPic[i] throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < itemNames.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("pic",itemPic[i]);
            map.put("name", itemNames[i]);
            homelist.add(map);
        }
        return homelist;
    }
}
