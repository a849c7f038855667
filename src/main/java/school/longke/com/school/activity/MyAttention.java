/*
 * Shows the organizations the logged-in user follows. initDatas posts the stored user id to the
 * follow-list endpoint, Gson turns the reply into an AttentionModel, and its data.iData list feeds
 * a MyAttentionAdapter on the RecyclerView prepared in initView. Tapping a row opens
 * MySchoolDetail for that organization. The list field is shared between the response callback and
 * the click listener.
 */
package school.longke.com.school.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;

import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

import school.longke.com.school.R;
import school.longke.com.school.adapter.MyAttentionAdapter;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.model.AttentionModel;
import school.longke.com.school.utils.DividerItemDecoration;
import school.longke.com.school.utils.HttpCallBack;
import school.longke.com.school.utils.SharedUtil;

public class MyAttention extends BaseActivity {
    private AttentionModel organization;
    private List<AttentionModel.DataBean.IDataBean> list;
    RecyclerView mRecyclerView;
    @Override
    public void initView() {
        setContentView(R.layout.activity_my_attention);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // initRecycler gets a plain LinearLayoutManager, which lays rows out vertically by
        // default.
        initRecycler(mRecyclerView, new LinearLayoutManager(this));
    }

    @Override
    public void initDatas() {
        RequestParams requestParams = new RequestParams(HttpUrl.MYATTENTION);
        // The user id comes from shared preferences under the key "userid"; unlike MySchool, no
        // limit parameter is sent.
        requestParams.addBodyParameter("myBaseUserId", SharedUtil.getString(context, "userid"));
        x.http().post(requestParams, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                organization = gson.fromJson(result, AttentionModel.class);
                list = organization.getData().getIData();
                MyAttentionAdapter adapter = new MyAttentionAdapter(context, list);
                mRecyclerView.setAdapter(adapter);

                // The divider is added along with the adapter, once per successful reply, and
                // draws lines between the vertical rows.
                mRecyclerView.addItemDecoration(new DividerItemDecoration(getApplicationContext(), LinearLayoutManager.VERTICAL));

                adapter.setOnItemClickListener(new MyAttentionAdapter.onRecyclerViewItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        Intent intent=new Intent(context,MySchoolDetail.class);
                        // The listener reads the list field at tap time, so position indexes the
                        // same list the adapter shows. The organization key is the fkUserId of the
                        // row's UserInfoOrg, sent as fkOrgId.
                        intent.putExtra("fkOrgId",list.get(position).getUserInfoOrg().getFkUserId());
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
