/*
 * Lists hot videos in a two-column grid below a header that holds an ad image and three category
 * buttons. Setup adds a search bar. initRecyclerView then inflates the header, wires each button
 * to OnlineEducationSearchActivity with its own type code, attaches the header to the adapter and
 * requests the ad image. List pages are requested sorted by sellCount with hotLevel 1. A typed
 * search opens the search activity with the keyword, and tapping an item opens
 * VideoDetailActivity.
 */
package school.longke.com.school.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import okhttp3.RequestBody;

import school.longke.com.school.R;
import school.longke.com.school.adapter.OnlineEducationAdapter;
import school.longke.com.school.common.ImageHelper;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.http.HttpUtils;
import school.longke.com.school.http.MyCallBack;
import school.longke.com.school.http.MyParams;
import school.longke.com.school.model.CallBaseModel;
import school.longke.com.school.model.CallListModel;
import school.longke.com.school.model.Video;
import school.longke.com.school.utils.SharedUtil;
import school.longke.com.school.widget.recycler.BaseListActivity;
import school.longke.com.school.widget.recycler.LoadMoreAdapter;
import school.longke.com.school.widget.recycler.OffsetDecoration;
import school.longke.com.school.widget.recycler.RefreshLayout;

public class OnlineEducationActivity extends BaseListActivity<Video.DataBean.IDataBean> {


    @Override
    public LinearLayoutManager getLayoutManager() {

        // Two columns: position 0 takes both spans, so the first row is full width, and every
        // other position takes one, giving two items per row.
        GridLayoutManager manager = new GridLayoutManager(getThis(), 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 0 ? 2 : 1;
            }
        });
        // GridLayoutManager extends LinearLayoutManager, so it satisfies this return type.
        return manager;
    }

    @Override
    public void onBeforeInitRecyclerView() {
        super.onBeforeInitRecyclerView();
        setBar_Search();
        mEditText.setHint("搜索文件关键词");
    }

    /**
     * Header ad image; null until initRecyclerView inflates the header, and the view that
     * getData_CircleAds loads into.
     */
    ImageView mAd;

    @Override
    public void initRecyclerView(RefreshLayout refreshLayout, RecyclerView recyclerView, LoadMoreAdapter<Video.DataBean.IDataBean> adapter) {
        super.initRecyclerView(refreshLayout, recyclerView, adapter);

        refreshLayout.setBackgroundColor(Color.WHITE);

        recyclerView.addItemDecoration(new OffsetDecoration(getThis(), 5));

        View headerView = LayoutInflater.from(getThis()).inflate(R.layout.header_online_edu, null);
        mAd = (ImageView) headerView.findViewById(R.id.header_online_edu_ad);
        // Each header button opens the search screen with its own type code (1, 2 or 3), no
        // keyword and true as the last argument; onSearch passes -1, the keyword and false
        // instead.
        headerView.findViewById(R.id.header_online_edu_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnlineEducationSearchActivity.start(getThis(), 1, null, true);
            }
        });
        headerView.findViewById(R.id.header_online_edu_audio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnlineEducationSearchActivity.start(getThis(), 2, null, true);
            }
        });
        headerView.findViewById(R.id.header_online_edu_doc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnlineEducationSearchActivity.start(getThis(), 3, null, true);
            }
        });

        adapter.addHeaderView(headerView);

        // Called after mAd is assigned above, because the response loads its image into mAd.
        getData_CircleAds();
    }

    public void getData_CircleAds() {
        showProgressDialog();
        HttpUtils.asyncHttp4Post(HttpUrl.OnlineEduAd,
                MyParams.create().build(),
                new MyCallBack<String>() {

                    @Override
                    public TypeToken getType() {
                        // The ad endpoint returns a single string, which onResponse uses as the
                        // image location.
                        return new TypeToken<CallBaseModel<String>>() {
                        };
                    }

                    @Override
                    public void onResponse(String data) {
                        ImageHelper.loadImage(getThis(), data, mAd);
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

    @Override
    protected void onSearch(String text) {
        super.onSearch(text);

        // Only empty input is rejected with a toast; any other text, even spaces only, starts a
        // keyword search with type -1.
        if (text.length() == 0) {
            toastUtils("请输入关键字");
        } else {
            OnlineEducationSearchActivity.start(getThis(), -1, text, false);
        }

    }

    @Override
    public void onItemClick(View view, int viewType, Video.DataBean.IDataBean data, int position) {
        super.onItemClick(view, viewType, data, position);
        // The course id is passed both as an extra and in SharedUtil under the same key
        // "videoCourseId"; the store id goes as "orgDetailId".
        Intent intent = new Intent(getApplicationContext(), VideoDetailActivity.class);
        intent.putExtra("videoCourseId", data.getId());
        intent.putExtra("orgDetailId", data.getFkVideoStoreId());

        SharedUtil.putString(getApplicationContext(), "videoCourseId", data.getId());

        startActivity(intent);
    }

    @Override
    public LoadMoreAdapter<Video.DataBean.IDataBean> getAdapter(Activity context, List<Video.DataBean.IDataBean> list) {
        return new OnlineEducationAdapter(context, list, true);
    }


    @Override
    public String getHttpUrl() {
        return HttpUrl.VideoRoomList;
    }

    @Override
    public RequestBody getParams_2() {
        // Asks only for hotLevel 1 items sorted by sellCount; page is mPagerIndex + 1, so index 0
        // requests page "1", and limit is the page size.
        return MyParams.create("sort", "sellCount")
                .add("hotLevel", "1")
                .add("page", "" + (mPagerIndex + 1))
                .add("limit", "" + getPagerNumber())
                .build();
    }


    @Override
    public TypeToken getType() {
        // Captures CallListModel<Video.DataBean.IDataBean> as the type that list responses are
        // parsed into.
        return new TypeToken<CallListModel<Video.DataBean.IDataBean>>() {
        };
    }
}
