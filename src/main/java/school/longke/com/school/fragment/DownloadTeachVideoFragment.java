/*
 * Shows the current user's video courses in a list that a row of directory tabs can filter.
 * findView attaches the tab listener and sets up the recycler, then starts two separate requests:
 * getData_GroupType fetches the directory names that become tabs, and data(null) loads the
 * unfiltered course list. Each tab selection reloads the list through data with that tab's tag.
 * Each successful load installs a fresh DownloadVideoAdapter whose item clicks open
 * VideoDetailActivity. The callbacks share the selected directory in mGroupType and the fetched
 * directories in mGroupList.
 */
package school.longke.com.school.fragment;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

import school.longke.com.school.R;
import school.longke.com.school.activity.VideoDetailActivity;
import school.longke.com.school.adapter.DownloadVideoAdapter;
import school.longke.com.school.android.SelectedOnTabSelectedListener;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.http.HttpUtils;
import school.longke.com.school.http.MyCallListBack;
import school.longke.com.school.http.MyParams;
import school.longke.com.school.inface.OnItemClickListener;
import school.longke.com.school.model.CallListModel;
import school.longke.com.school.model.DownloaDirBean;
import school.longke.com.school.model.VideoCourse;
import school.longke.com.school.utils.HttpCallBack;
import school.longke.com.school.utils.SharedUtil;

public class DownloadTeachVideoFragment extends BaseFragment {
    /**
     * Tab strip whose tags carry directory names; setData_GroupType rebuilds it from mGroupList.
     */
    TabLayout mSearchGroupType;
    RecyclerView recyclerview;
    String userid;
    /**
     * Directories from the latest group reply; onResponse clears it before refilling, so it never
     * mixes two replies.
     */
    List<DownloaDirBean> mGroupList = new ArrayList<>();
    /**
     * Currently selected directory; null means no directory filter is sent.
     */
    String mGroupType = null;
    VideoCourse course;
    /**
     * Items of the last loaded reply; the item click handler indexes this field by adapter
     * position, so it must hold the same list the adapter shows.
     */
    List<VideoCourse.DataBean.IDataBean> list;
    @Override
    protected void findView(View view) {
        // Cached once here and sent by getData_GroupType, while data rereads the preference on
        // every call.
        userid = SharedUtil.getString(context, "userid");
        recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        mSearchGroupType = (TabLayout) view.findViewById(R.id.activity_online_edu_search_group_type);
        mSearchGroupType.addOnTabSelectedListener(new SelectedOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab, int position) {
                // The tag is the directory name set in setData_GroupType; the 全部 tab carries null,
                // so choosing it sends no directory filter.
                mGroupType = (String) tab.getTag();
                if (recyclerview != null) {
                    data(mGroupType);
                }
            }
        });
        // The recycler gets its layout manager before any reply arrives, because onSuccess only
        // swaps in an adapter.
        initRecycler(recyclerview, new LinearLayoutManager(getActivity()));
        // The directory request and the course request run concurrently, so the list may appear
        // before the tabs.
        getData_GroupType();
        data(null);
    }


    /**
     * Posts the course query for one directory and replaces the list's adapter with the result; a
     * null dirname asks for all directories.
     */
    private void data(String dirname) {
        RequestParams params = new RequestParams(HttpUrl.MyVideo);
        params.addBodyParameter("fkUserId", SharedUtil.getString(context, "userid"));
        params.addBodyParameter("condition", "3");
        params.addBodyParameter("dirName", dirname);
        // Integer.MAX_VALUE is sent as Integer.MAX_VALUE + "", so the whole list comes back in a single
        // page.
        params.addBodyParameter("limit", Integer.MAX_VALUE + "");
        x.http().post(params, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                course = gson.fromJson(result, VideoCourse.class);
                // list is reassigned before the adapter is built, so the click handler below reads
                // the same items the adapter displays.
                list = course.getData().getIData();
                DownloadVideoAdapter adapter=new DownloadVideoAdapter(context,list);
                recyclerview.setAdapter(adapter);
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int postion) {
                        Intent intent=new Intent(context,VideoDetailActivity.class);
                        // Both extras come from the clicked item's nested course: its id, and its
                        // video store id passed under the key orgDetailId.
                        intent.putExtra("videoCourseId",list.get(postion).getVideoCourse().getId());
                        intent.putExtra("orgDetailId",list.get(postion).getVideoCourse().getFkVideoStoreId());
                        startActivity(intent);
                    }
                });


            }
            // Failures are ignored, so the previous list stays on screen.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }
        });
    }

    @Override
    public View initView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.activity_teachvideo_download, null);
    }

    /**
     * 视频分组菜单
     */
    public void setData_GroupType() {
        // Resetting to null matches the 全部 tab that is added selected first. The tabs are rebuilt
        // from scratch on each call, so this runs only after mGroupList is filled.
        mGroupType = null;
        mSearchGroupType.removeAllTabs();
        mSearchGroupType.addTab(mSearchGroupType.newTab()
                .setText("全部")
                .setTag(null), true);
        // Each directory gets one tab whose text and tag are both its name. A directory named A
        // yields a tab labelled A, and selecting it calls data("A").
        for (DownloaDirBean dir : mGroupList) {
            mSearchGroupType.addTab(mSearchGroupType.newTab()
                    .setText(dir.getName())
                    .setTag(dir.getName()));
        }
    }

    /**
     * 获取视频分组菜单
     */
    public void getData_GroupType() {
        // The progress dialog opened here is closed in onAfter.
        showProgressDialog();
        HttpUtils.asyncHttp4Post(HttpUrl.DownloadDirList,
                MyParams.create("userId",userid)
                        .build(),
                new MyCallListBack<DownloaDirBean>() {
                    @Override
                    public TypeToken getType() {
                        // The TypeToken tells the HTTP helper to parse the reply as a
                        // CallListModel of DownloaDirBean before onResponse receives the list.
                        return new TypeToken<CallListModel<DownloaDirBean>>() {
                        };
                    }

                    @Override
                    public void onResponse(List<DownloaDirBean> data) {
                        // Clearing comes before the empty check, so an empty or null reply empties
                        // mGroupList but leaves the existing tabs, since setData_GroupType is
                        // skipped.
                        mGroupList.clear();
                        if (data == null || data.size() == 0) {
                            return;
                        }
                        mGroupList.addAll(data);
                        setData_GroupType();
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
}
