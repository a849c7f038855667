/*
 * Displays introduction entries for one organization. The fkOrgId intent extra is posted to the
 * search endpoint with a limit of Integer.MAX_VALUE, so all entries come back together. Gson
 * parses the reply into an IntructionDetail, and its data.iData list backs a
 * SchoolIntroductionAdapter. Rows get no click handling.
 */
package school.longke.com.school.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.google.gson.Gson;

import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

import school.longke.com.school.R;
import school.longke.com.school.adapter.SchoolIntroductionAdapter;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.model.IntructionDetail;
import school.longke.com.school.utils.HttpCallBack;

public class MySchoolIntroduction extends BaseActivity {
    RecyclerView recyclerView;
    IntructionDetail intructionDetail;
    List<IntructionDetail.DataBean.IDataBean> list;

    @Override
    public void initView() {
        setContentView(R.layout.activity_school_introduction);
        recyclerView = (RecyclerView) findViewById(R.id.school_introductionRecyclerView);
        initRecycler(recyclerView,new LinearLayoutManager(this));
    }

    @Override
    public void initDatas(){
        RequestParams requestParams=new RequestParams(HttpUrl.Search);
        // The caller must supply the organization id as the fkOrgId extra; getStringExtra returns
        // null when it is missing, and that value goes into the request as it is.
        requestParams.addBodyParameter("fkOrgId", getIntent().getStringExtra("fkOrgId"));
        requestParams.addBodyParameter("limit",Integer.MAX_VALUE + "");
        x.http().post(requestParams, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("d",result);
                Gson gson = new Gson();
                intructionDetail = gson.fromJson(result, IntructionDetail.class);
                list = intructionDetail.getData().getIData();
                SchoolIntroductionAdapter adapter = new SchoolIntroductionAdapter(context, list);
                // A new adapter is created for each reply and replaces any previous one rather
                // than updating it.
                recyclerView.setAdapter(adapter);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }
        });
    }
}
