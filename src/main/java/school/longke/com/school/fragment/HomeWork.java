/*
 * Lists the courses of the signed-in user. findView sets up the list and calls initData, which
 * does nothing unless isLogin finds both a user name and a user id stored. Otherwise it posts the
 * id with a limit of Integer.MAX_VALUE and parses the reply with Gson into Course. Its rows are
 * shown through ZuoyeAdapter with a vertical divider, and failed requests are ignored, leaving the
 * list empty.
 */
package school.longke.com.school.fragment;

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
import school.longke.com.school.adapter.ZuoyeAdapter;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.model.Course;
import school.longke.com.school.utils.DividerItemDecoration;
import school.longke.com.school.utils.HttpCallBack;
import school.longke.com.school.utils.SharedUtil;

public class HomeWork extends BaseFragment {

    RecyclerView recyclerView;

    Course course;

    private List<Course.DataBean.IDataBean> list;

    private boolean isLogin = false;

    @Override
    protected void findView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        initRecycler(recyclerView, new LinearLayoutManager(getContext()));
        initData();
    }

    @Override
    public View initView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.homeworkfragment, null, false);
    }

    /**
     * Recomputes the flag from shared preferences on each call, so a login or logout made
     * elsewhere is seen the next time it runs; an empty stored name or id counts as signed out.
     */
    public boolean isLogin() {
        isLogin = !"".equals(SharedUtil.getString(getContext(), "username"))
                && !"".equals(SharedUtil.getString(getContext(), "userid"));
        return isLogin;
    }

    private void initData() {
        // Without a stored login no request is sent and the recycler keeps no adapter.
        if (isLogin()) {
            RequestParams requestParams = new RequestParams(HttpUrl.MyCourse);
            requestParams.addBodyParameter("userId", SharedUtil.getString(context, "userid"));
            requestParams.addBodyParameter("limit", Integer.MAX_VALUE + "");
            x.http().post(requestParams, new HttpCallBack() {
                @Override
                public void onSuccess(String result) {
                    Log.e("result", result);
                    Gson gson = new Gson();
                    course = gson.fromJson(result, Course.class);
                    // The field list is replaced on each successful load, and the new adapter is
                    // built from it.
                    list = course.getData().getIData();
                    ZuoyeAdapter adapter = new ZuoyeAdapter(context, list);
                    recyclerView.setAdapter(adapter);
                    recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }
            });
        }
    }
}
