/*
 * Lists the course entries (Ke) for one organization. The organization id from the fkOrgId intent
 * extra is posted to the OrgList endpoint with status 1 and a limit of Integer.MAX_VALUE. The
 * reply is walked with org.json down to data.iData, and Gson turns each element into a Ke. The
 * collected list backs a SchoolRecuitResultAdapter, and tapping a course opens
 * LessonDetailActivity with that course's id and price.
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
import school.longke.com.school.adapter.SchoolRecuitResultAdapter;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.model.Ke;
import school.longke.com.school.utils.HttpCallBack;

public class MySchoolRecuit extends BaseActivity {
    RecyclerView mRecyclerView;
    List<Ke> list;

    @Override
    public void initView() {
        setContentView(R.layout.recruitstudent);
        mRecyclerView = (RecyclerView) findViewById(R.id.recruitrecyclerview);
        initRecycler(mRecyclerView, new LinearLayoutManager(this));
    }

    @Override
    public void initDatas() {
        // Created before the request so the callback only appends to it; it is reset on every
        // initDatas call.
        list = new ArrayList<>();

        RequestParams params = new RequestParams(HttpUrl.OrgList);
        params.addBodyParameter("orgId", getIntent().getStringExtra("fkOrgId"));
        params.addBodyParameter("status", "1");
        params.addBodyParameter("limit", Integer.MAX_VALUE + "");
        // One Gson instance is shared by every element conversion in the callback. It is final so
        // the anonymous callback can capture it.
        final Gson gson = new Gson();
        x.http().post(params, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("qqq",result);
                try {
                    JSONObject object = new JSONObject(result);
                    JSONObject jo = object.getJSONObject("data");
                    // A missing data object or iData array raises JSONException, which is printed
                    // and leaves the view without an adapter.
                    JSONArray ar = jo.getJSONArray("iData");

                    for (int i = 0; i < ar.length(); i++) {
                        // Each element is re-serialized with toString and parsed by Gson into a
                        // Ke; JSON keys that Ke does not declare are ignored.
                        list.add(gson.fromJson(ar.get(i).toString(), Ke.class));
                        Log.e("aa", "" + list.size());
                    }
                    SchoolRecuitResultAdapter adapter = new SchoolRecuitResultAdapter(context, list);
                    mRecyclerView.setAdapter(adapter);
                    adapter.setOnItemClickListener(new SchoolRecuitResultAdapter.onRecyclerViewItemClickListener() {
                        @Override
                        public void onItemClick(View v, int position) {
                            Intent intent = new Intent(getApplicationContext(), LessonDetailActivity.class);
                            intent.putExtra("courseId", list.get(position).getId());
                            // The course price travels with the id under the extra name sum.
                            intent.putExtra("sum",list.get(position).getPrice());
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
