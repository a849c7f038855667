/*
 * Builds the home screen's grid of eight shortcuts and sends each tap to its screen, but only for
 * a logged-in user; otherwise every tap opens UnLoginActivity. findView fills homelist from the
 * parallel itemNames and itemPic arrays and binds it with a SimpleAdapter. The click switch maps
 * grid positions to destinations, so the array order and the case numbers must stay aligned. The
 * nearby-school shortcut first asks for location permissions through MPermissions under request
 * code 12, and the annotated callbacks either open that screen or show a location dialog. Further
 * methods fetch group lists and show choice dialogs that start DemandActivity or VideoClassRoom.
 */
package school.longke.com.school.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.google.gson.reflect.TypeToken;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;
import com.zhy.m.permission.ShowRequestPermissionRationale;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import school.longke.com.school.R;
import school.longke.com.school.activity.DemandActivity;
import school.longke.com.school.activity.MessageActivity;
import school.longke.com.school.activity.MySchool;
import school.longke.com.school.activity.NearBySchool;
import school.longke.com.school.activity.NeedHallActivity2;
import school.longke.com.school.activity.OnlineEducationActivity;
import school.longke.com.school.activity.ShoppingActivity;
import school.longke.com.school.activity.SignClassListActivity;
import school.longke.com.school.activity.UnLoginActivity;
import school.longke.com.school.activity.VideoClassRoom;
import school.longke.com.school.activity.WebFenxiaoActivity;
import school.longke.com.school.common.DialogHelper;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.http.HttpUtils;
import school.longke.com.school.http.MyCallListBack;
import school.longke.com.school.http.MyParams;
import school.longke.com.school.model.CallListModel;
import school.longke.com.school.model.RequirementGroup;
import school.longke.com.school.utils.DirectoryNoScrollGridViewWhite;
import school.longke.com.school.utils.SharedUtil;

public class FirstPage extends BaseFragment {
    /**
     * Holds the last Intent built in the click handler and is reused for each launch.
     */
    Intent intent;
    DirectoryNoScrollGridViewWhite gridView;
    /**
     * GridView数据
     */
    private List<Map<String, Object>> homelist;
    private String data = "消息中心 我的学校 我的课程 热点项目 在线教育 在线商城 附近学校 需求大厅";
    /**
     * Labels in grid order: index i pairs with itemPic[i] and with case i in the click switch.
     */
    private String[] itemNames = {"消息中心", "我的学校", "我的课程", "  热点项目", "在线教育", "在线商城", "附近学校", "需求大厅"};
    /**
     * Icons in the same order as itemNames; setGridData reads both arrays with one index, so they
     * must have the same length.
     */
    private int[] itemPic = {
            R.mipmap.home_message_center, R.mipmap.home_myschool, R.mipmap.home_my_courses,
            R.mipmap.home_recommend_prize4, R.mipmap.home_video_classroom, R.mipmap.home_online_shopping,
            R.mipmap.home_nearby_school, R.mipmap.home_demand_hall
    };

    @Override
    protected void findView(View view) {
        gridView = (DirectoryNoScrollGridViewWhite) view.findViewById(R.id.gridView);
        gridSetting();
    }

    @Override
    public View initView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.firstpage, null);
    }

    private boolean isLogin = false;

    /**
     * Counts the user as logged in when the stored username is anything other than the empty
     * string. The check runs again on every tap, so a login made elsewhere takes effect without
     * rebuilding the grid.
     */
    public boolean isLogin() {
        String username = SharedUtil.getString(getContext(), "username");
        isLogin = !"".equals(username);
        return isLogin;
    }

    /**
     * 绑定GridView控件监听事件
     */
    private void gridSetting() {
        // A new list on each call, so calling gridSetting again does not duplicate cells.
        homelist = new ArrayList<Map<String, Object>>();
        setGridData();

        // The map keys "pic" and "name" bind, in matching order, to the icon and text views of
        // item_home_category.
        String[] from = {"pic", "name"};
        int[] to = {R.id.item_category_icon, R.id.item_category_name};
        SimpleAdapter adapter = new SimpleAdapter(getContext(), homelist,
                R.layout.item_home_category, from, to);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the cell index and follows itemNames; tapping the seventh cell,
                // 附近学校, gives position 6.
                switch (position) {
                    case 0:
                        if (isLogin()) {
                            intent = new Intent(getContext(), MessageActivity.class);
                            startActivity(intent);
                        } else {
                            startActivity(new Intent(getContext(), UnLoginActivity.class));
                        }
                        break;
                    case 1:
                        if (isLogin()) {
                            intent = new Intent(getContext(), MySchool.class);
                            startActivity(intent);
                        } else {
                            startActivity(new Intent(getContext(), UnLoginActivity.class));
                        }
                        break;
                    case 2:
                        if (isLogin()) {
                            intent = new Intent(getContext(), SignClassListActivity.class);
                            startActivity(intent);
                        } else {
                            startActivity(new Intent(getContext(), UnLoginActivity.class));
                        }
                        break;
                    case 3:
                        if (isLogin()) {  //判断是否登录
                            intent = new Intent(getContext(), WebFenxiaoActivity.class);
                            intent.putExtra("url", "http://portal.example/fenxiao/");
                            startActivity(intent);
                        } else {
                            startActivity(new Intent(getContext(), UnLoginActivity.class));
                        }
                        break;
                    case 4:
                        if (isLogin()) {
                            startActivity(new Intent(getActivity(), OnlineEducationActivity.class));
                        } else {
                            startActivity(new Intent(getContext(), UnLoginActivity.class));
                        }
                        break;
                    case 5:
                        if (isLogin()) {
                            intent = new Intent(getContext(), ShoppingActivity.class);
                            startActivity(intent);
                        } else {
                            startActivity(new Intent(getContext(), UnLoginActivity.class));
                        }
                        break;
                    case 6:
                        if (isLogin()) {
                            // Requests both location permissions instead of opening NearBySchool
                            // directly. MPermissions reports back through
                            // onRequestPermissionsResult and the methods annotated with 12.
                            MPermissions.requestPermissions(FirstPage.this, 12, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
                        } else {
                            startActivity(new Intent(getContext(), UnLoginActivity.class));
                        }
                        break;
                    case 7:
                        if (isLogin()) {
                            intent = new Intent(getContext(), NeedHallActivity2.class);
                            startActivity(intent);
                        } else {
                            startActivity(new Intent(getContext(), UnLoginActivity.class));
                        }
                        break;
                }
            }
        });
    }

    /**
     * 获取列表数据，显示列表
     */
    private void getGroupList() {
        // Fetches requirement groups with no parameters and passes the list to
        // showDialog_GroupList; onAfter closes the progress dialog shown here.
        showProgressDialog();
        HttpUtils.asyncHttp4Post(HttpUrl.RequirementGroup,
                MyParams.create()
                        .build(),
                new MyCallListBack<RequirementGroup>() {
                    @Override
                    public TypeToken getType() {
                        return new TypeToken<CallListModel<RequirementGroup>>() {
                        };
                    }

                    @Override
                    public void onResponse(List<RequirementGroup> data) {
                        // data may be null or empty, and showDialog_GroupList still shows a dialog
                        // holding only the 全部 entry.
                        showDialog_GroupList(data);
                    }

                    @Override
                    public void onError(String msg) {
                        toastUtils("获取失败");
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        closeProgressDialog();
                    }
                });
    }

    /**
     * 分组列表显示框
     */
    private void showDialog_GroupList(List<RequirementGroup> requirementGroup) {
        // Copies into a new list so the appended entry does not change the caller's list.
        final List<RequirementGroup> requirementGroupList = new ArrayList<>();
        if (requirementGroup != null && requirementGroup.size() > 0) {
            requirementGroupList.addAll(requirementGroup);
        }
        // The 全部 entry goes last with a null id, so choosing it passes null to
        // DemandActivity.start. With groups A and B the items are A, B, 全部, and which 2 gives
        // null.
        requirementGroupList.add(new RequirementGroup(null, "全部"));
        String[] groupNames = new String[requirementGroupList.size()];
        for (int i = 0; i < groupNames.length; i++) {
            groupNames[i] = requirementGroupList.get(i).getName();
        }

        AlertDialog.Builder dialogBd = new AlertDialog.Builder(getContext());
        dialogBd.setTitle("选择需求分类")
                .setItems(groupNames, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes groupNames, which was built from requirementGroupList in
                        // the same order, so the id belongs to the chosen name.
                        DemandActivity.start(getContext(), requirementGroupList.get(which).getId());

                    }
                })
                .show();
    }

    /**
     * 教学视频 分类选择 list
     */
    private void showDialog_TeachingTypeList() {
        // Index 3, 全部, maps to null and the others map to which + 1, so 视频, 音频 and 文档 send types
        // 1, 2 and 3.
        String[] teachingType = new String[]{"视频", "音频", "文档", "全部"};
        AlertDialog.Builder dialogBd = new AlertDialog.Builder(getContext());
        dialogBd.setTitle("选择教学课程类型")
                .setItems(teachingType, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 3) {
                            getVideoCourseGroupList(null);
                        } else {
                            getVideoCourseGroupList(which + 1);
                        }

                    }
                })
                .show();
    }

    /**
     * 获取教学课程list
     *
     * @param teachingType
     */
    private void getVideoCourseGroupList(final Integer teachingType) {
        // Uses the same request pattern as getGroupList on the video course group endpoint.
        // teachingType is final so the callback can carry it into the second dialog.
        showProgressDialog();
        HttpUtils.asyncHttp4Post(HttpUrl.VideoCourseGroup,
                MyParams.create()
                        .build(),
                new MyCallListBack<RequirementGroup>() {
                    @Override
                    public TypeToken getType() {
                        return new TypeToken<CallListModel<RequirementGroup>>() {
                        };
                    }

                    @Override
                    public void onResponse(List<RequirementGroup> data) {
                        showDialog_VideoCourseGroupList(teachingType, data);
                    }

                    @Override
                    public void onError(String msg) {
                        toastUtils("获取失败");
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        closeProgressDialog();
                    }
                });
    }

    /**
     * 教学课程分类选择框
     *
     * @param requirementGroup
     */
    private void showDialog_VideoCourseGroupList(final Integer teachingType,
                                                 List<RequirementGroup> requirementGroup) {
        final List<RequirementGroup> requirementGroupList = new ArrayList<>();
        if (requirementGroup != null && requirementGroup.size() > 0) {
            requirementGroupList.addAll(requirementGroup);
        }
        // As in showDialog_GroupList, a trailing 全部 entry with a null id stands for no group
        // filter.
        requirementGroupList.add(new RequirementGroup(null, "全部"));
        String[] groupNames = new String[requirementGroupList.size()];
        for (int i = 0; i < groupNames.length; i++) {
            groupNames[i] = requirementGroupList.get(i).getName();
        }

        AlertDialog.Builder dialogBd = new AlertDialog.Builder(getContext());
        dialogBd.setTitle("选择教学课程分类")
                .setItems(groupNames, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The type from the first dialog and the group id chosen here both reach
                        // VideoClassRoom.start, and either one may be null.
                        VideoClassRoom.start(getContext(), teachingType, requirementGroupList.get(which).getId());
                    }
                })
                .show();
    }

    /**
     * GridView子项数据填充
     *
     * @return
     */
    private List<Map<String, Object>> setGridData() {
        // Appends to homelist instead of replacing it, so it relies on gridSetting creating a
        // fresh list just before.
        for (int i = 0; i < itemNames.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("pic", itemPic[i]);
            map.put("name", itemNames[i]);
            homelist.add(map);
        }
        return homelist;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        //运行时权限的处理交给MPermissions来处理
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        // The fragment's default handling still runs after MPermissions has dispatched the result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Runs when the request for code 12 is granted and opens NearBySchool.
     */
    @PermissionGrant(12)
    public void onBasicPermissionSuccess() {
        Intent intent = new Intent(getContext(), NearBySchool.class);
        startActivity(intent);
    }

    /**
     * A refusal shows the same location dialog as the rationale path.
     */
    @PermissionDenied(12)
    public void onBasicPermissionFailed() {
        whyNeedPermissions();
    }

    //拒绝后在弹出权限申请时提示，可以执行显示对话框等操作
    @ShowRequestPermissionRationale(12)
    public void whyNeedPermissions() {
        DialogHelper.showDialog_location(getContext());
    }
}
