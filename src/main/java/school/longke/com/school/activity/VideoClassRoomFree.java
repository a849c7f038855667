/*
 * Shows one list of listed video courses, fetched in a single POST and displayed in a
 * RecyclerView. start() puts the optional teachingType and groupId filters into the Intent,
 * initView() reads them back, and initDatas() adds each filter to the request only when it is
 * non-null. The success callback parses the JSON with Gson and builds a new adapter over the
 * returned list. The adapter's click handler opens VideoDetailActivity for the tapped row and also
 * stores that course id in shared preferences.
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
import school.longke.com.school.adapter.VideoClassRoomFreeAdapter;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.inface.OnItemClickListener;
import school.longke.com.school.model.Video;
import school.longke.com.school.utils.HttpCallBack;
import school.longke.com.school.utils.SharedUtil;

/**
 * 免费直播
 */
public class VideoClassRoomFree extends BaseActivity {
    List<Video.DataBean.IDataBean> list;
    RecyclerView mRecyclerView;

    private Integer teachingType;
    private String groupId;
    private Video video;

    /**
     * Does nothing when context is null; either filter may be null and is then left out of the
     * request body by initDatas().
     */
    public static void start(Context context, Integer teachingType, String groupId) {
        if (context != null) {
            Intent intent = new Intent(context, VideoClassRoomFree.class);
            intent.putExtra("teachingType", teachingType);
            intent.putExtra("groupId", groupId);
            context.startActivity(intent);
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_free_videoclassroom);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        initRecycler(mRecyclerView, new LinearLayoutManager(this));

        // A null default marks the filter as absent, and the null checks in initDatas() test for
        // exactly that.
        teachingType = getIntegerExtra("teachingType", null);
        groupId = getStringExtra("groupId", null);

    }

    @Override
    public void initDatas() {
        RequestParams params = new RequestParams(HttpUrl.VideoRoomList);
        params.addBodyParameter("sort", "score");
        params.addBodyParameter("status", "1");//已上架的
        // There is no paging here: the whole list is asked for at once, with limit sent as
        // Integer.MAX_VALUE + "".
        params.addBodyParameter("limit", Integer.MAX_VALUE + "");
        if (teachingType != null) {
            params.addBodyParameter("teachingType", teachingType.toString());
        }
        if (groupId != null) {
            params.addBodyParameter("groupId", groupId);
        }

        // The request is asynchronous, so the RecyclerView has no adapter and shows nothing until
        // onSuccess runs; onError leaves the screen as it is.
        x.http()
                .post(params, new HttpCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        Log.e("free", result);
                        Gson gson = new Gson();
                        video = gson.fromJson(result, Video.class);
                        // The list field is replaced on each success, and the click listener
                        // indexes this same list, so a tapped position matches the adapter built
                        // from it.
                        list = video.getData().getIData();
                        final VideoClassRoomFreeAdapter adapter = new VideoClassRoomFreeAdapter(context, list);
                        mRecyclerView.setAdapter(adapter);
                        adapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(int postion) {
                                // The Intent carries both the course id and its video store id,
                                // read from the row at the tapped position.
                                Intent intent = new Intent(
                                        context, VideoDetailActivity.class);
                                intent.putExtra("videoCourseId", list.get(postion).getId());
                                // The course id is written to shared preferences under
                                // videoCourseId as well as passed as an Intent extra.
                                SharedUtil.putString(context, "videoCourseId", list.get(postion).getId());
                                intent.putExtra("orgDetailId", list.get(postion).getFkVideoStoreId());
                                startActivity(intent);
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {

                    }
                });
    }
}
