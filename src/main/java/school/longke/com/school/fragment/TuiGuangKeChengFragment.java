/*
 * Fetches, for the user id saved under the key userid, the records the server returns for
 * shareType shareCourse and shows them as a vertical list. Once the view exists, onViewCreated
 * captures the activity as context, init gives the RecyclerView a linear layout manager, and
 * initData posts the request; the success callback parses the JSON with Gson into TuiGuang and
 * installs an adapter over its getData().getIData() list.
 */
package school.longke.com.school.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;

import org.xutils.http.RequestParams;
import org.xutils.x;

import school.longke.com.school.R;
import school.longke.com.school.adapter.TuiGuangKeChengAdaper;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.model.TuiGuang;
import school.longke.com.school.utils.DividerItemDecoration;
import school.longke.com.school.utils.HttpCallBack;
import school.longke.com.school.utils.SharedUtil;

public class TuiGuangKeChengFragment extends Fragment {
    View view;
    RecyclerView recyclerView;
    Context context;
    TuiGuangKeChengAdaper adapter;
    private TuiGuang tuiGuang;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.tuiguang_contain, null, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // context is set first because init builds the layout manager with it and initData reads
        // the user id through it.
        context = getActivity();
        // init must run before initData so that recyclerView is already assigned when the
        // asynchronous success callback calls setAdapter on it.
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
        params.addBodyParameter("shareType", "shareCourse");
        x.http().post(params, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.e("re",result);

                Gson gson = new Gson();
                // The whole reply body is mapped onto TuiGuang and kept in the field; its nested
                // getData().getIData() list is handed to the adapter as it comes.
                tuiGuang = gson.fromJson(result, TuiGuang.class);
                adapter = new TuiGuangKeChengAdaper(context, tuiGuang.getData().getIData());
                recyclerView.setAdapter(adapter);
                recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));


            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }
}
