/*
 * Lists the signed-in student's homework, optionally for one course. initDatas posts the course id
 * when present, the stored user id and a page limit to HomeWorkList. It parses the reply with Gson
 * into HomeWork, then either shows the empty-state layout or sets a CourseAdapter on the
 * RecyclerView.
 */
package school.longke.com.school.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;

import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

import school.longke.com.school.R;
import school.longke.com.school.adapter.CourseAdapter;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.model.HomeWork;
import school.longke.com.school.utils.HttpCallBack;
import school.longke.com.school.utils.SharedUtil;

public class CourseworkActivity extends BaseActivity {
    LinearLayout ll_zuoye;
    RecyclerView recyclerView;

    private List<HomeWork.DataBean.IDataBean> list;
    private HomeWork homeWork;

    @Override
    public void initView() {
        setContentView(R.layout.activity_coursework);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        initRecycler(recyclerView, new LinearLayoutManager(this));
        ll_zuoye = (LinearLayout) findViewById(R.id.ll_zuoye);
    }

    @Override
    public void initDatas() {
        RequestParams requestParams = new RequestParams(HttpUrl.HomeWorkList);
        Log.e("sss", getIntent().getStringExtra("courseId") + " id ");
        // The course filter is sent only when the launch intent carries one; otherwise the server
        // gets no courseId.
        if (getIntent().getStringExtra("courseId") != null)
            requestParams.addBodyParameter("courseId", getIntent().getStringExtra("courseId"));
        requestParams.addBodyParameter("studentId", SharedUtil.getString(context, "userid"));
        // Integer.MAX_VALUE is sent as the text "2147483647", so one page holds every item.
        requestParams.addBodyParameter("limit", Integer.MAX_VALUE+"");

        x.http().post(requestParams, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("homew", result);
                Gson gson = new Gson();
                homeWork = gson.fromJson(result, HomeWork.class);
                list = homeWork.getData().getIData();
                // ll_zuoye is the placeholder for an empty list; no adapter is set in that case.
                if (list.size() == 0) {
                    ll_zuoye.setVisibility(View.VISIBLE);
                } else {
                    CourseAdapter adapter = new CourseAdapter(context, list);
                    recyclerView.setAdapter(adapter);

                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });

    }

}
