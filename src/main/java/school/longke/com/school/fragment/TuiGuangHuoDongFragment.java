/*
 * Lists the current user's promotion records for shared activities. onViewCreated sets the context
 * from the host activity, gives the RecyclerView a vertical LinearLayoutManager, then posts the
 * stored "userid" with shareType "shareOrgActivity". On success the JSON is parsed into TuiGuang
 * and its inner list is handed to TuiGuangKeChengAdaper, with a divider decoration added. The view
 * must be bound before the request because the callback writes to recyclerView.
 */
package school.longke.com.school.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

import school.longke.com.school.R;
import school.longke.com.school.adapter.TuiGuangKeChengAdaper;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.model.TuiGuang;
import school.longke.com.school.model.TuiGuangKeCheng;
import school.longke.com.school.utils.DividerItemDecoration;
import school.longke.com.school.utils.HttpCallBack;
import school.longke.com.school.utils.SharedUtil;

public class TuiGuangHuoDongFragment extends Fragment {
    View view;
    List<TuiGuangKeCheng> kechengList = new ArrayList<>();
    TuiGuangKeCheng kecheng = null;
    Context context;
    RecyclerView recyclerView;

    TuiGuangKeChengAdaper adapter;
    private TuiGuang tuiGuang;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent and not attached, so the fragment attaches the returned view.
        view = inflater.inflate(R.layout.tuiguang_contain, null, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must come before init and initData, which read context for the layout manager and the
        // stored user id.
        context = getActivity();
        init(view);
        initData();
    }

    private void init(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
    }

    private void initData() {
        RequestParams params = new RequestParams(HttpUrl.JiangLi);
        params.addBodyParameter("userId", SharedUtil.getString(context, "userid"));
        // The shareType value selects activity shares; the same endpoint URL is built from
        // HttpUrl.JiangLi.
        params.addBodyParameter("shareType", "shareOrgActivity");
        x.http().post(params, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.e("huodong", result);
                Gson gson = new Gson();
                tuiGuang = gson.fromJson(result, TuiGuang.class);
                // The adapter takes the parsed inner list directly, and the fragment keeps only
                // the whole TuiGuang response in its field.
                adapter = new TuiGuangKeChengAdaper(context, tuiGuang.getData().getIData());
                recyclerView.setAdapter(adapter);
                // One divider per successful response; a new request happens only when the view is
                // created again.
                recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),
                        LinearLayoutManager.VERTICAL));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure HttpCallBack's handling runs and the list keeps no adapter.
                super.onError(ex, isOnCallback);
            }
        });
    }
}
