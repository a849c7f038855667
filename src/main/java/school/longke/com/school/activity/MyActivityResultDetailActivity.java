/*
 * Shows the items of one teaching result in a vertical list. initView gives the RecyclerView a
 * LinearLayoutManager through initRecycler. initDatas posts the "resultId" intent extra to the
 * TeachResult URL, parses the reply with Gson into ResultDetail, and attaches a
 * MyResultDetailAdapter built from data.items.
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
import school.longke.com.school.adapter.MyResultDetailAdapter;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.model.ResultDetail;
import school.longke.com.school.utils.HttpCallBack;

public class MyActivityResultDetailActivity extends BaseActivity {
    RecyclerView recyclerView;
    ResultDetail resultDetail;
    List<ResultDetail.DataBean.ItemsBean> list;
    @Override
    public void initView() {
        setContentView(R.layout.activity_result_detail);
        recyclerView = (RecyclerView) findViewById( R.id.detailrecyclerview );
        initRecycler( recyclerView, new LinearLayoutManager( this ) );
    }

    @Override
    public void initDatas() {
        RequestParams params = new RequestParams( HttpUrl.TeachResult );
        Log.e("qqas",getIntent().getStringExtra("resultId" ));
        // resultId is the extra set by the item click in MyActivityResultShow.
        params.addBodyParameter( "resultId",getIntent().getStringExtra("resultId" ));
        x.http().post( params, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                resultDetail = gson.fromJson(result, ResultDetail.class);
                list = resultDetail.getData().getItems();
                // The adapter is made only once the reply arrives, so the list shows nothing until
                // then.
                MyResultDetailAdapter adapter = new MyResultDetailAdapter(context,list);
                recyclerView.setAdapter( adapter );
            }

            // Errors are ignored, so on failure the list simply stays empty.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        } );


    }
}
