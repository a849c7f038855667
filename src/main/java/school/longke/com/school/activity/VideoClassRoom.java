/*
 * Lists video courses ranked by sales in one request and routes to search, free and paid listings.
 * initView reads the optional teachingType and groupId extras. initDatas sends them as filters,
 * together with sellCount sorting and hotLevel 1, and each branch screen receives the same two
 * values. Tapping a course opens its detail screen and also stores the course id in shared
 * preferences.
 */
package school.longke.com.school.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;

import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

import school.longke.com.school.R;
import school.longke.com.school.adapter.VideoClassRoomAdapter;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.inface.OnItemClickListener;
import school.longke.com.school.model.Video;
import school.longke.com.school.utils.HttpCallBack;
import school.longke.com.school.utils.SharedUtil;

public class VideoClassRoom extends BaseActivity implements View.OnClickListener {
    RecyclerView mRecyclerView;
    private Video video;
    /**
     * Replaced on every successful response; the item listener reads it at tap time, so positions
     * refer to the latest list.
     */
    List<Video.DataBean.IDataBean> list;
    LinearLayout ll_charge, ll_free;
    ImageView search;
    /**
     * Null when the launcher did not supply it; null filters are left out of the request rather
     * than sent.
     */
    private Integer teachingType;
    private String groupId;

    @Override
    public void initView() {
        setContentView(R.layout.activity_video_classroom);
        search = (ImageView) findViewById(R.id.video_search);
        ll_charge = (LinearLayout) findViewById(R.id.video_charge);
        ll_free = (LinearLayout) findViewById(R.id.video_free);
        mRecyclerView = (RecyclerView) findViewById(R.id.video_recyclerview);
        initRecycler(mRecyclerView, new LinearLayoutManager(this));
        setLister();
        // initDatas sends these two fields, so they must be read before it runs.
        teachingType = getIntegerExtra("teachingType", null);
        groupId = getStringExtra("groupId", null);
    }

    /**
     * Does nothing when context is null.
     */
    public static void start(Context context, Integer teachingType, String groupId) {
        if (context != null) {
            Intent intent = new Intent(context, VideoClassRoom.class);
            intent.putExtra("teachingType", teachingType);
            intent.putExtra("groupId", groupId);
            context.startActivity(intent);
        }
    }

    @Override
    public void initDatas() {
        RequestParams requestParams = new RequestParams(HttpUrl.VideoRoomList);
        requestParams.addBodyParameter("sort", "sellCount");
        // Integer.MAX_VALUE sent as text (2147483647) sets no practical page limit, so the whole
        // ranked list arrives in one response and no paging follows.
        requestParams.addBodyParameter("limit", Integer.MAX_VALUE + "");
        requestParams.addBodyParameter("hotLevel", "1");
        if (teachingType != null) {
            requestParams.addBodyParameter("teachingType", teachingType + "");
        }
        if (groupId != null) {
            requestParams.addBodyParameter("groupId", groupId);
        }
        x.http().post(requestParams, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("class", result);
                Gson gson = new Gson();
                video = gson.fromJson(result, Video.class);
                // A fresh adapter is created and set for each response instead of updating the
                // previous one.
                list = video.getData().getIData();
                VideoClassRoomAdapter adapter = new VideoClassRoomAdapter(context, list);
                mRecyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int postion) {
                        Intent intent = new Intent(context, VideoDetailActivity.class);
                        intent.putExtra("videoCourseId", list.get(postion).getId());
                        // Besides going into the intent, the id is saved in SharedUtil under the
                        // same key, videoCourseId.
                        SharedUtil.putString(context, "videoCourseId", list.get(postion).getId());
                        intent.putExtra("orgDetailId", list.get(postion).getFkVideoStoreId());
                        startActivity(intent);
                    }
                });
            }

            // Errors are ignored, so the list stays as it was, which is empty on the first load.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });

    }

    private void setLister() {
        search.setOnClickListener(this);
        ll_charge.setOnClickListener(this);
        ll_free.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each branch receives this screen's filters unchanged, so the search, free and paid
        // screens query the same teaching type and group.
        switch (v.getId()) {
            case R.id.video_back:
                finish();
                break;
            case R.id.video_search:
                SearchVideoActivity.start(getThis(),teachingType,groupId);
                break;
            case R.id.video_free:
                VideoClassRoomFree2.start(getThis(),teachingType,groupId);
                break;
            case R.id.video_charge:
                VideoClassRoomCharge2.start(getThis(),teachingType,groupId);
                break;
        }
    }
}
