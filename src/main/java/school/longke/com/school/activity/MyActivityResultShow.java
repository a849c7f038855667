/*
 * Lists an organisation's teaching results in a two-column grid and opens the detail screen for
 * the tapped one. initDatas posts the "fkOrgId" extra to ResultList and parses data.iData one
 * element at a time into SchoolDetail with Gson. It then hands detailList to a TeachResultAdapter,
 * whose click listener sends the tapped item's id as "resultId" to MyActivityResultDetailActivity.
 */
package school.longke.com.school.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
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
import school.longke.com.school.adapter.TeachResultAdapter;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.model.SchoolDetail;
import school.longke.com.school.utils.HttpCallBack;

public class MyActivityResultShow extends BaseActivity {
    RecyclerView recyclerview;
    List<SchoolDetail> detailList;
    @Override
    public void initView() {
        setContentView( R.layout.activity_result_show );
        recyclerview = (RecyclerView) findViewById( R.id.recyclerview );
        // A span count of 2 lays the results out two per row.
        initRecycler(recyclerview,new GridLayoutManager( this,2  ));
    }

    @Override
    public void initDatas() {
        // The list is created fresh on each initDatas call; the adapter and the click listener
        // share this one list, so a click position indexes it directly.
        detailList = new ArrayList<>();
        Log.e("www", getIntent().getStringExtra( "fkOrgId" ));
        RequestParams requestParams = new RequestParams( HttpUrl.ResultList );
        requestParams.addBodyParameter("orgId",getIntent().getStringExtra( "fkOrgId" ));
        // Integer.MAX_VALUE + "" is "2147483647", a limit large enough to ask for every result in
        // one page.
        requestParams.addBodyParameter("limit",Integer.MAX_VALUE+"");
        x.http().post(requestParams, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("rrr",result);
                Gson gson = new Gson();

                try {
                    // Expects data.iData to be an array; a missing key throws JSONException, which
                    // is printed, and no adapter is set.
                    JSONArray array = new JSONObject(result).getJSONObject("data").getJSONArray("iData");
                    for (int i = 0; i < array.length(); i++) {
                        // Each element is turned back into JSON text with toString and parsed on
                        // its own into a SchoolDetail.
                        detailList.add(gson.fromJson(array.get(i).toString(), SchoolDetail.class));

                        Log.e("ss",detailList.size()+" ");
                    }
                    TeachResultAdapter adapter = new TeachResultAdapter(context,detailList);
                    recyclerview.setAdapter( adapter );
                    adapter.setOnItemClickListener( new TeachResultAdapter.onRecyclerViewItemClickListener() {
                        @Override
                        public void onItemClick(View v, int position) {
                            Intent intent = new Intent(getApplicationContext(), MyActivityResultDetailActivity.class);
                            // position is the adapter position, and it indexes the same detailList
                            // the adapter was built from.
                            intent.putExtra("resultId",detailList.get(position).getId());
                            startActivity( intent);

                        }
                    } );

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Failures are ignored, so the grid stays empty.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });

    }
}
