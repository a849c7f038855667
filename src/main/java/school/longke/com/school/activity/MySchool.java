/*
 * Shows the organizations followed by the logged-in user, using the same follow-list endpoint as
 * MyAttention. The stored user id and a limit of Integer.MAX_VALUE are posted, Gson parses the
 * reply into an AttentionModel, and its data.iData list is shown through a MySchoolAdapter. The
 * adapter reports taps through the project's OnItemClickListener with a position only. Each tap
 * opens MySchoolDetail for the chosen organization.
 */
package school.longke.com.school.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.google.gson.Gson;

import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

import school.longke.com.school.R;
import school.longke.com.school.adapter.MySchoolAdapter;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.inface.OnItemClickListener;
import school.longke.com.school.model.AttentionModel;
import school.longke.com.school.utils.HttpCallBack;
import school.longke.com.school.utils.SharedUtil;

public class MySchool extends BaseActivity {
    RecyclerView mRecyclerView;
    private AttentionModel organization;
    private List<AttentionModel.DataBean.IDataBean> list;
    private MySchoolAdapter adapter;

    @Override
    public void initView() {
        setContentView(R.layout.activity_myschool);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        initRecycler(mRecyclerView,new LinearLayoutManager(this));
    }

    @Override
    public void initDatas() {
        RequestParams params = new RequestParams(HttpUrl.MYATTENTION);
        params.addBodyParameter("myBaseUserId", SharedUtil.getString(context, "userid"));
        // Integer.MAX_VALUE + "" sends "2147483647" as the limit, so the whole list is requested
        // at once.
        params.addBodyParameter("limit",Integer.MAX_VALUE + "");
        x.http().post(params, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("data sss",result);
                Gson gson=new Gson();
                organization = gson.fromJson(result, AttentionModel.class);
                // Kept in a field because the click listener below reads it when a row is tapped,
                // after this callback has returned.
                list = organization.getData().getIData();
                adapter=new MySchoolAdapter(context, list);
                mRecyclerView.setAdapter(adapter);

                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int postion) {
                        Intent intent=new Intent(context,MySchoolDetail.class);
                        // The key for MySchoolDetail is the fkUserId of the row's UserInfoOrg,
                        // sent as the fkOrgId extra.
                        intent.putExtra("fkOrgId", list.get(postion).getUserInfoOrg().getFkUserId());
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
