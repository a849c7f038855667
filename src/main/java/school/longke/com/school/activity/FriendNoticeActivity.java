/*
 * Lists the current user's friend notices in a RecyclerView. initView sets the layout and passes
 * the list to initRecycler with a LinearLayoutManager built on the application context. initDatas
 * posts the stored "userid" as myUserBaseId, parses the reply into Notice with Gson, and sets a
 * new FriendNoticeAdapter over its inner list, so every call replaces the previous adapter.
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
import school.longke.com.school.adapter.FriendNoticeAdapter;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.model.Notice;
import school.longke.com.school.utils.HttpCallBack;
import school.longke.com.school.utils.SharedUtil;

public class FriendNoticeActivity extends BaseActivity {
    RecyclerView recyclerView;
    Notice notice;
    List<Notice.DataBean.IDataBean> list;

    @Override
    public void initView() {
        setContentView(R.layout.activity_friend_notice);
        recyclerView= (RecyclerView) findViewById(R.id.recyclerview);
        initRecycler(recyclerView,new LinearLayoutManager(getApplicationContext()));
    }

    @Override
    public void initDatas() {
        RequestParams params=new RequestParams(HttpUrl. MessageNoticeList);
        params.addBodyParameter("myUserBaseId",SharedUtil.getString(context,"userid"));
        // Sending Integer.MAX_VALUE (2147483647) as the limit asks for every notice in one reply,
        // so the screen has no paging.
        params.addBodyParameter("limit",""+Integer.MAX_VALUE);
        x.http().post(params, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.e("notice",result);
                Gson gson=new Gson();
                notice=gson.fromJson(result, Notice.class);
                // Keeps the parsed entries the adapter shows.
                list=notice.getData().getIData();
                FriendNoticeAdapter adapter=new FriendNoticeAdapter(context,list);
                recyclerView.setAdapter(adapter);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

}
