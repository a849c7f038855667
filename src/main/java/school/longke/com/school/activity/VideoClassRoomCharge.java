/*
 * Lists video courses sorted by price and filtered by status 2, all in one request with no paging.
 * initView sets up the RecyclerView and reads the optional teachingType and groupId extras.
 * initDatas posts those filters and binds the parsed list to a new adapter. A tap opens the course
 * detail and saves the course id in shared preferences.
 */
package school.longke.com.school.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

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

public class VideoClassRoomCharge extends BaseActivity {
    RecyclerView mRecyclerView;
    private Video video;
    List<Video.DataBean.IDataBean> list;
    private Integer teachingType;
    private String groupId;

    /**
     * Returns without starting anything when context is null.
     */
    public static void start(Context context, Integer teachingType, String groupId) {
        if (context != null) {
            Intent intent = new Intent(context, VideoClassRoomCharge.class);
            intent.putExtra("teachingType", teachingType);
            intent.putExtra("groupId", groupId);
            context.startActivity(intent);
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_charge_videoclassroom);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        initRecycler(mRecyclerView, new LinearLayoutManager(this));
        // Either extra may be missing; initDatas sends only the non-null ones.
        teachingType = getIntegerExtra("teachingType", null);
        groupId = getStringExtra("groupId", null);
    }

    @Override
    public void initDatas() {
        RequestParams requestParams = new RequestParams(HttpUrl.VideoRoomList);
        requestParams.addBodyParameter("sort", "price");
        requestParams.addBodyParameter("status", "2");
        // Sending Integer.MAX_VALUE as the limit asks for every matching course in a single
        // response.
        requestParams.addBodyParameter("limit", Integer.MAX_VALUE + "");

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
                video = gson.fromJson(result, Video.class);
                // The list field is replaced on each response and read again when an item is
                // tapped, so tap positions index the latest data.
                list = video.getData().getIData();
                VideoClassRoomAdapter adapter = new VideoClassRoomAdapter(context, list);
                mRecyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int postion) {
                        Intent intent = new Intent(context, VideoDetailActivity.class);
                        intent.putExtra("videoCourseId", list.get(postion).getId());
                        intent.putExtra("orgDetailId", list.get(postion).getFkVideoStoreId());
                        // The id is stored under videoCourseId in shared preferences as well as
                        // passed in the intent.
                        SharedUtil.putString(context, "videoCourseId", list.get(postion).getId());
                        startActivity(intent);

                    }
                });
            }

            // Failures leave the screen unchanged and show no message.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });

    }
}
