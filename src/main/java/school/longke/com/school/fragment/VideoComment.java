/*
 * Shows the comments for one video course whose id arrives in the fragment arguments. onCreate
 * reads the id under the key id, findView looks up the RecyclerView, passes it with a linear
 * layout manager to initRecycler and then calls initData. initData posts the id as videoCourseId;
 * the success callback parses the reply into CommentModel and attaches an adapter only when the
 * parsed list has entries.
 */
package school.longke.com.school.fragment;

import android.os.Bundle;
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
import school.longke.com.school.adapter.VideoCommentAdapter;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.model.CommentModel;
import school.longke.com.school.utils.DividerItemDecoration;
import school.longke.com.school.utils.HttpCallBack;

public class VideoComment extends BaseFragment {
    RecyclerView evaluateRecycleview;
    List<CommentModel> list;
    private List<CommentModel.DataBean.IDataBean> dataList;
    private CommentModel model;
    String id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments id stays null, and that null is still what initData hands to
        // addBodyParameter.
        Bundle bundle=getArguments();
        if (bundle!=null){
            //得到fraegment传递过来的值。
            id=bundle.getString("id");
        }
    }

    @Override
    protected void findView(View view) {
        evaluateRecycleview = (RecyclerView) view.findViewById(R.id.evaluateRecycleview);
        initRecycler(evaluateRecycleview, new LinearLayoutManager(getContext()));
        // The request starts only after evaluateRecycleview is found, so the callback can set its
        // adapter.
        initData();
    }

    @Override
    public View initView() {
        return LayoutInflater.from(getContext()).inflate(
                R.layout.activity_lesson_evaluate, null, false);
    }

    private void initData() {
        RequestParams params=new RequestParams(HttpUrl.VideoCourseList);
        params.addBodyParameter("videoCourseId",id);
        x.http().post(params, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("comm",result);
                Gson gson=new Gson();
                model = gson.fromJson(result,CommentModel.class);
                dataList=model.getData().getIData();
                Log.e("ssssa",dataList.size()+" ");
                // With an empty list no adapter or divider is attached; a reply with zero comments
                // leaves the list blank, and the logged size reads 0.
                if (dataList.size()>0){
                    VideoCommentAdapter videoCommentAdapter = new VideoCommentAdapter(context, dataList);
                    evaluateRecycleview.setAdapter(videoCommentAdapter);
                    evaluateRecycleview.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });

    }
}
