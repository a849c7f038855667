/*
 * Lists the friends that the current user has invited. onViewCreated takes the host activity as
 * context, gives the RecyclerView a vertical LinearLayoutManager, then posts the stored "userid"
 * as "recommendUserId". On success the JSON is parsed into YaoQing and its inner list is shown
 * through TuiGuangFriendAdaper with a divider decoration. init must run before initData because
 * the callback writes to recyclerView.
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

import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

import school.longke.com.school.R;
import school.longke.com.school.adapter.TuiGuangFriendAdaper;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.model.YaoQing;
import school.longke.com.school.utils.DividerItemDecoration;
import school.longke.com.school.utils.HttpCallBack;
import school.longke.com.school.utils.SharedUtil;

public class TuiGuangFriends extends Fragment {
    View view;
    Context context;

    RecyclerView recyclerView;

    TuiGuangFriendAdaper adapter;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent and not attached; the fragment attaches the returned view
        // itself.
        view = inflater.inflate(R.layout.tuiguang_contain, null, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The context must be set before init and initData, since both use it to build the layout
        // manager and to read the stored user id.
        context = getActivity();
        init(view);
        initData();
        reView();
    }

    private void init(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
    }

    /**
     * The body is empty, so the call in onViewCreated changes nothing.
     */
    private void reView() {

    }

    private YaoQing yaoQing;
    private List<YaoQing.DataBean.IDataBean> list;

    private void initData() {
        RequestParams params = new RequestParams(HttpUrl.RequestFriend);
        params.addBodyParameter("recommendUserId", SharedUtil.getString(context, "userid"));
        x.http().post(params, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.e("lt", result);
                final Gson gson = new Gson();
                yaoQing = gson.fromJson(result, YaoQing.class);
                list = yaoQing.getData().getIData();
                // The adapter takes the parsed list as is; an empty list gives an empty screen.
                adapter = new TuiGuangFriendAdaper(context, list);
                recyclerView.setAdapter(adapter);
                // One divider is added per successful response, and only one request runs each
                // time the view is created.
                recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),
                        LinearLayoutManager.VERTICAL));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures fall through to HttpCallBack, and the list stays without an adapter.
                super.onError(ex, isOnCallback);
            }
        });
    }

}
