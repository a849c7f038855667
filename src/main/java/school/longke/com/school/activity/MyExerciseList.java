/*
 * Lists the activities published by one organization. The organization id arrives as the fkOrgId
 * intent extra and is sent as orgId, together with status 1 and a limit of Integer.MAX_VALUE, so
 * every entry is asked for on one page. The reply is walked by hand with org.json down to
 * data.iData, and Gson converts each element to a HuoDong. The filled list backs an
 * ExerciseListAdapter, and tapping an entry opens ExarciseDetailActivity with that activity's id.
 */
package school.longke.com.school.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

import school.longke.com.school.R;
import school.longke.com.school.adapter.ExerciseListAdapter;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.model.HuoDong;
import school.longke.com.school.utils.HttpCallBack;

public class MyExerciseList extends BaseActivity {
    RecyclerView recyclerview;
    List<HuoDong> list;
    @Override
    public void initView() {
        setContentView(R.layout.activity_exercise_list);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        initRecycler(recyclerview, new LinearLayoutManager(this));
    }

    @Override
    public void initDatas() {
        // A fresh list on each initDatas call, so a repeated load does not append to older
        // entries.
        list=new ArrayList<>();
        RequestParams params=new RequestParams(HttpUrl.ActivityList);
        params.addBodyParameter("orgId",getIntent().getStringExtra("fkOrgId"));
        params.addBodyParameter("status","1");
        // Integer.MAX_VALUE + "" yields "2147483647", the largest int, as the page size.
        params.addBodyParameter("limit",Integer.MAX_VALUE + "");

        x.http().post(params, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("aa",result);
                final Gson gson=new Gson();
                try {
                    JSONObject object=new JSONObject(result);
                    JSONObject jo=object.getJSONObject("data");
                    // getJSONObject and getJSONArray throw JSONException when data or iData is
                    // absent or has another type, which jumps to the catch and leaves the view
                    // without an adapter.
                    JSONArray ar=jo.getJSONArray("iData");
                    for(int i=0;i<ar.length();i++) {
                        // Each array element is turned back into text and handed to Gson, so the
                        // mapping follows the fields declared in HuoDong.
                        list.add(gson.fromJson(ar.get(i).toString(), HuoDong.class));
                        Log.e("ssa", "" + list.size());
                    }
                        // The adapter is built only after the loop, so it sees the complete list;
                        // an empty iData gives an empty list.
                        ExerciseListAdapter adapter=new ExerciseListAdapter(context,list);
                        recyclerview.setAdapter(adapter);
                        adapter.setOnItemClickListener(new ExerciseListAdapter.onRecyclerViewItemClickListener() {
                            @Override
                            public void onItemClick(View v, int position) {
                                Intent intent=new Intent(getApplicationContext(),ExarciseDetailActivity.class);
                                Log.e("tttt",list.get(position).getId());
                                intent.putExtra("activityId",list.get(position).getId());
                                startActivity(intent);
                            }
                        });


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }
        });
    }
}
