/*
 * Loads the comment list for a course and shows it. initData posts the course id and walks the
 * reply's data.iData JSON array with org.json. Each element becomes a PingLun through Gson, and
 * the filled list goes to a new LessonCommentAdapter with a vertical divider. JSON structure
 * errors are printed and leave the screen without an adapter, and request failures are ignored.
 */
package school.longke.com.school.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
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
import school.longke.com.school.adapter.LessonCommentAdapter;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.model.PingLun;
import school.longke.com.school.utils.DividerItemDecoration;
import school.longke.com.school.utils.HttpCallBack;
import school.longke.com.school.utils.SharedUtil;

/**
 * Shows the comments for the course whose id is saved under "courseId" in shared preferences.
 */
public class LessonComment extends BaseFragment {
    RecyclerView evaluateRecycleview;

    List<PingLun> list;

    LessonCommentAdapter adapter;

    @Override
    protected void findView(View view) {
        evaluateRecycleview = (RecyclerView) view.findViewById(R.id.evaluateRecycleview);
        initRecycler(evaluateRecycleview, new LinearLayoutManager(getContext()));
        initData();
    }

    private void initData() {
        // A fresh list on each load, so calling initData again does not append the old comments to
        // the new ones.
        list = new ArrayList<>();
        RequestParams requestParams = new RequestParams(HttpUrl.CommentList);
        Log.e("comm", SharedUtil.getString(context, "courseId"));
        requestParams.addBodyParameter("courseId", SharedUtil.getString(context, "courseId"));
        x.http().post(requestParams, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("ping", result);
                Gson gson = new Gson();
                try {
                    // Example: {"data":{"iData":[{...},{...}]}} yields two PingLun objects in
                    // reply order; an empty iData gives an empty list and an empty adapter.
                    JSONObject object = new JSONObject(result);
                    JSONObject data = object.getJSONObject("data");
                    // If data or iData is missing, getJSONObject or getJSONArray throws and
                    // nothing below runs.
                    JSONArray array = data.getJSONArray("iData");
                    for (int i = 0; i < array.length(); i++) {
                        // Each element is turned back into a JSON string and parsed again, since
                        // the org.json walk yields generic objects rather than PingLun instances.
                        list.add(gson.fromJson(array.get(i).toString(), PingLun.class));
                    }
                    LessonCommentAdapter adapter = new LessonCommentAdapter(context, list);
                    evaluateRecycleview.setAdapter(adapter);
                    evaluateRecycleview.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    @Override
    public View initView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.activity_lesson_evaluate, null, false);
    }
}
