/*
 * Shows listed video courses in pages, adding each page to one list when the user pulls up to load
 * more. initView() sets up the RefreshLayout so it can load more, and binds a single adapter to
 * mList, which is changed in place and then re-notified. getData() clears the list when asked for
 * page 0 and then posts the request. On success it appends the rows, then either advances
 * mPagerIndex or turns loading off when a page comes back short. Tapping a row opens
 * VideoDetailActivity with that course's ids and stores the course id in shared preferences.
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
import school.longke.com.school.adapter.VideoClassRoomFreeAdapter2;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.model.Video;
import school.longke.com.school.utils.HttpCallBack;
import school.longke.com.school.utils.SharedUtil;
import school.longke.com.school.widget.RefreshLayout;
import school.longke.com.school.widget.RefreshListView;

/**
 * 免费直播
 */
public class VideoClassRoomFree2 extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener,
        RefreshLayout.OnLoadListener,
        AdapterView.OnItemClickListener {
    RefreshListView mListView;
    RefreshLayout mRefreshLayout;
    private VideoClassRoomFreeAdapter2 mAdapter;
    List<Video.DataBean.IDataBean> mList = new ArrayList<>();

    private Integer teachingType;
    private String groupId;
    private Video video;
    /**
     * Zero-based page counter sent as the page parameter; it moves forward only after a full page
     * has arrived.
     */
    protected int mPagerIndex = 0;
    /**
     * Page size sent as limit, and also the threshold used to decide whether another page may
     * exist.
     */
    protected int mPagerNumber = 10;

    public static void start(Context context, Integer teachingType, String groupId) {
        if (context != null) {
            Intent intent = new Intent(context, VideoClassRoomFree2.class);
            intent.putExtra("teachingType", teachingType);
            intent.putExtra("groupId", groupId);
            context.startActivity(intent);
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_free_videoclassroom);
        teachingType = getIntegerExtra("teachingType", null);
        groupId = getStringExtra("groupId", null);

        mListView = (RefreshListView) findViewById(R.id.content_list_listview);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.content_list_refreshLayout);
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadListener(this);
        // Pull-down refresh is switched off here, so later pages come only through the load-more
        // path in onLoad().
        mRefreshLayout.setEnabled(false);
        mRefreshLayout.setCanLoad(true);

        // The adapter wraps this same mList instance, so clear/addAll followed by
        // notifyDataSetChanged is enough to refresh the list.
        mAdapter = new VideoClassRoomFreeAdapter2(context, mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void initDatas() {
        mPagerIndex = 0;
        getData(mPagerIndex);
    }

    /**
     * pageIndex only decides whether to reset the list; the page actually requested is taken from
     * the mPagerIndex field.
     */
    public void getData(int pageIndex) {
        // Page 0 means start over: empty the list, redraw it, and allow loading again in case an
        // earlier short page turned loading off.
        if (pageIndex == 0) {
            mList.clear();
            mAdapter.notifyDataSetChanged();
            mRefreshLayout.setCanLoad(true);
        }

        RequestParams params = new RequestParams(HttpUrl.VideoRoomList);
        params.addBodyParameter("sort", "score");
        params.addBodyParameter("status", "1");//已上架的
        params.addBodyParameter("page", mPagerIndex + "");
        params.addBodyParameter("limit", mPagerNumber + "");
        if (teachingType != null) {
            params.addBodyParameter("teachingType", teachingType.toString());
        }
        if (groupId != null) {
            params.addBodyParameter("groupId", groupId);
        }

        x.http()
                .post(params, new HttpCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        Log.e("free", result);
                        Gson gson = new Gson();
                        try {
                            video = gson.fromJson(result, Video.class);
                            if (video == null) return;
                            List<Video.DataBean.IDataBean> iDataBeen = video.getData().getIData();
                            // A null or empty page adds nothing and leaves the list as it was.
                            if (iDataBeen != null && iDataBeen.size() > 0) {
                                mList.addAll(iDataBeen);
                                mAdapter.notifyDataSetChanged();
                            }
                            // Example with mPagerNumber 10: a page of 10 rows moves mPagerIndex
                            // from 0 to 1, so the next load asks for page 1. A page of 7 rows, or
                            // a null page, is taken as the last one and turns loading off.
                            if (iDataBeen != null && iDataBeen.size() >= mPagerNumber) {
                                mPagerIndex++;
                            } else {
                                mRefreshLayout.setCanLoad(false);
                            }
                        } catch (Exception e) {
                        }
                        // Ends the load-more state after normal processing and also after an
                        // exception that was caught and ignored.
                        mRefreshLayout.setLoading(false);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // On error mPagerIndex is unchanged, so the next onLoad asks for the same
                        // page again.
                        mRefreshLayout.setLoading(false);
                    }
                });
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(
                context, VideoDetailActivity.class);
        // position indexes mList directly, the same list the adapter displays.
        intent.putExtra("videoCourseId", mList.get(position).getId());
        SharedUtil.putString(context, "videoCourseId", mList.get(position).getId());
        intent.putExtra("orgDetailId", mList.get(position).getFkVideoStoreId());
        startActivity(intent);
    }

    @Override
    public void onLoad() {
        // The argument here is always mPagerIndex + 1, which is not 0 for a non-negative counter,
        // so this path never clears the list.
        getData(mPagerIndex + 1);
    }
}
