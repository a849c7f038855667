/*
 * Lists the signed-up courses of the stored user id in a vertical list with dividers, fetched in a
 * single request. Tapping a row opens SignClassDetailActivity for that row's course id, which is
 * also written to the shared "courseId" key. The parsed Course is kept in a field so the click
 * listener can look up the row's course by position.
 */
package school.longke.com.school.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;

import org.xutils.http.RequestParams;
import org.xutils.x;

import school.longke.com.school.R;
import school.longke.com.school.adapter.SignClassListAdapter;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.model.Course;
import school.longke.com.school.utils.DividerItemDecoration;
import school.longke.com.school.utils.HttpCallBack;
import school.longke.com.school.utils.SharedUtil;

public class SignClassListActivity extends BaseActivity {
    /**
     * Set to this activity in initView; the request callback, the adapter and the click handler
     * use it.
     */
    Context context;
    RecyclerView recyclerView;
    private Course course;

    @Override
    public void initView() {
        setContentView(R.layout.activity_signclass);
        context = this;
        recyclerView = (RecyclerView) findViewById(R.id.signRecyclerview);
        initRecycler(recyclerView, new LinearLayoutManager(this));
    }

    @Override
    public void initDatas() {
            RequestParams params = new RequestParams(HttpUrl.MyCourse);
        params.addBodyParameter("userId", SharedUtil.getString(context, "userid"));
        // Asks for up to Integer.MAX_VALUE items, so every course comes back in one page.
        params.addBodyParameter("limit","2147483647 ");
        x.http().post(params, new HttpCallBack() {
                @Override
                public void onSuccess(String result) {
                    Log.e("result",result);
                    Gson gson = new Gson();
                    course =  gson.fromJson(result, Course.class);
                    // The adapter is built only after the response, so the list is empty until it
                    // arrives.
                    SignClassListAdapter adapter = new SignClassListAdapter(context, course.getData().getIData());
                    recyclerView.setAdapter(adapter);
                    Log.e("adaa", "aaaaaa");
                    recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
                    adapter.setOnItemClickListener(new SignClassListAdapter.onRecyclerViewItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent = new Intent(context, SignClassDetailActivity.class);
                            // Looked up by position in the same list the adapter was given, so the
                            // tapped row and the course match.
                            SharedUtil.putString(context, "courseId", course.getData().getIData().get(position).getFkCourseId());
                            intent.putExtra("courseId",course.getData().getIData().get(position).getFkCourseId());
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
