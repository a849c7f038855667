/*
 * Lists the videos returned for the saved user id and opens a detail screen for the tapped one.
 * findView wires the RecyclerView with a linear layout manager and calls data, which posts
 * fkUserId, condition 1 and a limit to HttpUrl.MyVideo. The success callback parses the reply into
 * VideoCourse, keeps its item list in the list field and installs a WatchVideoAdapter whose click
 * listener reads that same list by position, then starts VideoDetailActivity.
 */
package school.longke.com.school.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;

import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

import school.longke.com.school.R;
import school.longke.com.school.activity.VideoDetailActivity;
import school.longke.com.school.adapter.WatchVideoAdapter;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.inface.OnItemClickListener;
import school.longke.com.school.model.VideoCourse;
import school.longke.com.school.utils.HttpCallBack;
import school.longke.com.school.utils.SharedUtil;

public class WatchTeachVideoFragment extends BaseFragment {
    RecyclerView recyclerview;
    VideoCourse course;
    List<VideoCourse. DataBean.IDataBean> list;
    @Override
    protected void findView(View view) {
        recyclerview=(RecyclerView) view.findViewById(R.id.recyclerview);
        initRecycler(recyclerview, new LinearLayoutManager(getActivity()));
        data();
    }

    private void data() {
        RequestParams requestParams=new RequestParams(HttpUrl.MyVideo);
        // context is the field inherited from BaseFragment; the user id is read through SharedUtil
        // under the key userid.
        requestParams.addBodyParameter("fkUserId", SharedUtil.getString(context,"userid"));
        requestParams.addBodyParameter("condition","1");
        // Sends Integer.MAX_VALUE as text, Integer.MAX_VALUE + "", the largest possible limit, so this side
        // never caps the list.
        requestParams.addBodyParameter("limit",Integer.MAX_VALUE+"");
        x.http().post(requestParams, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson=new Gson();
                course=gson.fromJson(result,VideoCourse.class);
                // list is assigned before the listener is set and is read again at click time, so
                // each reported position indexes into this same list.
                list=course.getData().getIData();
                WatchVideoAdapter adapter=new WatchVideoAdapter(context,list);
                recyclerview.setAdapter(adapter);
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int postion) {
                        Intent intent=new Intent(context, VideoDetailActivity.class);
                        // Two ids are logged, the outer item's own id and its nested videoCourse
                        // id, but only the nested course's values are passed on.
                        Log.e("buy id",list.get(postion).getId());
                        Log.e("orgDetailId",list.get(postion).getVideoCourse().getId());
                        intent.putExtra("videoCourseId",list.get(postion).getVideoCourse().getId());
                        // orgDetailId carries the nested course's fkVideoStoreId, not the outer
                        // item's id.
                        intent.putExtra("orgDetailId",list.get(postion).getVideoCourse().getFkVideoStoreId());
                        startActivity(intent);
                    }
                });

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    @Override
    public View initView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.activity_teachvideo,null);
    }
}
