/*
 * Shows the user's video courses that HttpUrl.MyVideo returns for condition "2". findView looks up
 * the RecyclerView, gives it a linear layout through the base class's initRecycler, then posts the
 * request. The user id comes from SharedUtil under "userid". On success, Gson parses the JSON into
 * VideoCourse and a new BuyVideoAdapter is attached. Tapping a row opens VideoDetailActivity for
 * that course.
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
import school.longke.com.school.adapter.BuyVideoAdapter;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.inface.OnItemClickListener;
import school.longke.com.school.model.VideoCourse;
import school.longke.com.school.utils.HttpCallBack;
import school.longke.com.school.utils.SharedUtil;

public class BuyTeachVideoFragment extends BaseFragment {
    RecyclerView recyclerview;
    VideoCourse course;
    List<VideoCourse.DataBean.IDataBean> list;
    @Override
    protected void findView(View view) {
        recyclerview=view.findViewById(R.id.recyclerview);
        // The layout manager is set before the request, because the response handler only sets an
        // adapter.
        initRecycler(recyclerview,new LinearLayoutManager(getActivity()));
        data();
    }

    private void data()
    {
        RequestParams requestParams=new RequestParams(HttpUrl.MyVideo);
        requestParams.addBodyParameter("fkUserId", SharedUtil.getString(context,"userid"));
        requestParams.addBodyParameter("condition","2");
        // The limit is sent as "2147483647", the string form of Integer.MAX_VALUE, so every row
        // comes back in one response with no paging.
        requestParams.addBodyParameter("limit",Integer.MAX_VALUE + "");
        x.http().post(requestParams, new HttpCallBack() {
            @Override
            public void onSuccess(String result)
            {
                Log.e("text2",result);
                Gson gson=new Gson();
                course=gson.fromJson(result,VideoCourse.class);
                // The list is kept in a field so that the click listener below can look up the
                // tapped entry by position.
                list=course.getData().getIData();
                BuyVideoAdapter adapter=new BuyVideoAdapter(context,list);
                recyclerview.setAdapter(adapter);
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int postion)
                    {
                        Intent intent=new Intent(context, VideoDetailActivity.class);
                        // The course id goes under "videoCourseId", and the course's video store
                        // id goes under the "orgDetailId" key.
                        intent.putExtra("videoCourseId",list.get(postion).getVideoCourse().getId());
                        intent.putExtra("orgDetailId",list.get(postion).getVideoCourse().getFkVideoStoreId());
                        startActivity(intent);
                    }
                });
            }

            // On a failed request nothing is shown, and the RecyclerView is left without an
            // adapter.
            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {

            }

        });

    }

    @Override
    public View initView()
    {
        return LayoutInflater.from(getContext()).inflate(R.layout.activity_teachvideo,null);
    }
}
