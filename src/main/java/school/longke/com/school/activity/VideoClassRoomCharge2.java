/*
 * Shows the same price-sorted, status 2 course list as a ListView that loads ten items per page as
 * the user scrolls. mList is owned by this activity and shared with the adapter, so every change
 * is an in-place edit followed by notifyDataSetChanged. mPagerIndex tracks the page to request
 * next: a full page advances it, and a short page turns loading off. Pull-to-refresh is disabled,
 * so only initDatas and the load callback fetch data.
 */
package school.longke.com.school.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

import school.longke.com.school.R;
import school.longke.com.school.adapter.VideoClassRoomAdapter2;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.model.Video;
import school.longke.com.school.utils.HttpCallBack;
import school.longke.com.school.utils.SharedUtil;
import school.longke.com.school.widget.RefreshLayout;
import school.longke.com.school.widget.RefreshListView;

public class VideoClassRoomCharge2 extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener, AdapterView.OnItemClickListener {
    RefreshListView mListView;
    RefreshLayout mRefreshLayout;

    private VideoClassRoomAdapter2 mAdapter;
    private Video video;
    /**
     * Shared with mAdapter by reference; cleared for page zero and appended to for later pages.
     */
    List<Video.DataBean.IDataBean> mList = new ArrayList<>();
    /**
     * Page number sent with the next request; it rises by one only after a page comes back with at
     * least mPagerNumber items.
     */
    protected int mPagerIndex = 0;
    protected int mPagerNumber = 10;
    private Integer teachingType;
    private String groupId;

    public static void start(Context context, Integer teachingType, String groupId) {
        if (context != null) {
            Intent intent = new Intent(context, VideoClassRoomCharge2.class);
            intent.putExtra("teachingType", teachingType);
            intent.putExtra("groupId", groupId);
            context.startActivity(intent);
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_charge_videoclassroom);
        teachingType = getIntegerExtra("teachingType", null);
        groupId = getStringExtra("groupId", null);
        mListView = (RefreshListView) findViewById(R.id.content_list_listview);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.content_list_refreshLayout);
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadListener(this);
        // Disabling the layout turns off the pull gesture, which leaves onRefresh unused, while
        // setCanLoad keeps scroll-to-load active.
        mRefreshLayout.setEnabled(false);
        mRefreshLayout.setCanLoad(true);

        mAdapter = new VideoClassRoomAdapter2(context, mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);


    }

    @Override
    public void initDatas() {
        mPagerIndex = 0;
        getData(mPagerIndex);
    }

    /**
     * pageIndex only decides whether the list is reset; the request itself sends mPagerIndex. For
     * example, after a first page of ten items mPagerIndex is 1, so onLoad passes 2, nothing is
     * cleared, and page 1 is requested.
     */
    public void getData(final int pageIndex) {
        if (pageIndex == 0) {
            mList.clear();
            // Notifies at once so the list empties before the response arrives, and re-enables
            // loading that a previous short page may have turned off.
            mAdapter.notifyDataSetChanged();
            mRefreshLayout.setCanLoad(true);
        }
        RequestParams requestParams = new RequestParams(HttpUrl.VideoRoomList);
        requestParams.addBodyParameter("sort", "price");
        requestParams.addBodyParameter("status", "2");
        requestParams.addBodyParameter("page", mPagerIndex + "");
        requestParams.addBodyParameter("limit", mPagerNumber + "");
        if (teachingType != null) {
            requestParams.addBodyParameter("teachingType", teachingType + "");
        }
        if (groupId != null) {
            requestParams.addBodyParameter("groupId", groupId);
        }
        x.http().post(requestParams, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("charge", result);
                Gson gson = new Gson();
                // Exceptions from parsing or from a missing data block are swallowed here, so
                // setLoading(false) below still runs for them.
                try {
                    video = gson.fromJson(result, Video.class);
                    if (video == null) {
                        return;
                    }
                    List<Video.DataBean.IDataBean> list = video.getData().getIData();
                    if (list != null && list.size() > 0) {
                        mList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }
                    // A full page means more items may exist, while a short or null page ends
                    // loading. With a limit of 10, a response of 10 moves on to the next page, and
                    // a response of 4 is appended and stops further loads.
                    if (list != null && list.size() >= mPagerNumber) {
                        mPagerIndex++;
                    } else {
                        mRefreshLayout.setCanLoad(false);
                    }
                } catch (Exception e) {
                }
                mRefreshLayout.setLoading(false);
            }

            // Only the loading indicator is reset; mPagerIndex is unchanged, so the next load asks
            // for the same page again.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mRefreshLayout.setLoading(false);

            }
        });

    }

    /**
     * Empty because the refresh gesture is switched off in initView.
     */
    @Override
    public void onRefresh() {

    }


    /**
     * The position indexes mList directly, and mList holds every loaded page in order.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtra("videoCourseId", mList.get(position).getId());
        intent.putExtra("orgDetailId", mList.get(position).getFkVideoStoreId());
        SharedUtil.putString(context, "videoCourseId", mList.get(position).getId());
        startActivity(intent);
    }

    @Override
    public void onLoad() {
        getData(mPagerIndex + 1);
    }
}
