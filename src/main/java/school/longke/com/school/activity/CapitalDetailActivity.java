/*
 * Lists the current user's records from the TiXianList endpoint. initView prepares a vertical
 * RecyclerView. initDatas posts the stored user id, parses the reply with Gson into TiXianModel
 * and binds its inner data list through CapitalDetailsAdapter.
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
import school.longke.com.school.adapter.CapitalDetailsAdapter;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.model.TiXianModel;
import school.longke.com.school.utils.DividerItemDecoration;
import school.longke.com.school.utils.HttpCallBack;
import school.longke.com.school.utils.SharedUtil;

public class CapitalDetailActivity extends BaseActivity {
    RecyclerView recyclerview;
    List<TiXianModel.DataBean.IDataBean> list;
    TiXianModel tiXianModel;
    @Override
    public void initView() {
        setContentView(R.layout.activity_capital_detail);
        recyclerview= (RecyclerView) findViewById(R.id.recyclerview);
        initRecycler(recyclerview,new LinearLayoutManager(this));

    }

    @Override
    public void initDatas() {
        RequestParams params=new RequestParams(HttpUrl.TiXianList);
        // The user id is read from SharedUtil under the userid key, the same key the other screens
        // use.
        params.addBodyParameter("fkUserId", SharedUtil.getString(context,"userid"));
        // Sends Integer.MAX_VALUE + "" as the page size, so every record comes back in one response.
        params.addBodyParameter("limit", Integer.MAX_VALUE+"");
        x.http().post(params, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("qwa",result);
                Gson gson=new Gson();
                tiXianModel=gson.fromJson(result, TiXianModel.class);
                // This expects the response to contain a data object; if a body lacks it,
                // getIData() is called on null and the callback throws.
                list=tiXianModel.getData().getIData();
                CapitalDetailsAdapter adapter=new CapitalDetailsAdapter(context,list);
                recyclerview.setAdapter(adapter);
                // The divider is attached along with the adapter once the response arrives, so the
                // list has no dividers before data loads.
                recyclerview.addItemDecoration(new DividerItemDecoration(context,LinearLayoutManager.VERTICAL));
            }

            // Errors are ignored, which leaves the list empty and shows no message.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }


}
