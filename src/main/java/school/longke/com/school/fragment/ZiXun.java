/*
 * Shows the user's friend list and, alongside it, fetches a messaging token and connects the
 * RongIM client with it. onViewCreated captures the activity as context, sets up the RecyclerView,
 * then starts two requests: initData loads friends and opens a private chat with a tapped friend,
 * and getToken posts the user id and name, saves the returned token under key token and passes it
 * to connect. After an incorrect-token callback, getToken is called again at most once per
 * fragment instance.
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

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

import school.longke.com.school.MyApplication;
import school.longke.com.school.R;
import school.longke.com.school.adapter.ConsultAdapter;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.inface.OnItemClickListener;
import school.longke.com.school.model.FriendModel;
import school.longke.com.school.utils.HttpCallBack;
import school.longke.com.school.utils.SharedUtil;

public class ZiXun extends Fragment {
    View view;
    RecyclerView recyclerView;
    Context context;
    List<FriendModel.DataBean.IDataBean> list;
    FriendModel friendModel;
    /**
     * Set when an incorrect-token callback triggers a fresh getToken and never cleared, so a
     * second incorrect token is only logged.
     */
    private boolean tokenRefetched;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.zixun_fragment, null, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        init(view);
        // initData and getToken are fired back to back without waiting on each other, so the
        // friend list may appear before or after the connection is made.
        initData();
        getToken();
    }

    private void init(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);

    }

    private void initData() {

        RequestParams requestParams = new RequestParams(HttpUrl.FriendsList);
        requestParams.addBodyParameter("userId", SharedUtil.getString(context, "userid"));

        x.http().post(requestParams, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("zi", result);
                Gson gson = new Gson();
                friendModel = gson.fromJson(result, FriendModel.class);
                list = friendModel.getData().getIData();
                ConsultAdapter adapter = new ConsultAdapter(context, list);
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int postion) {
                        // A tapped entry without userInfoBase does nothing.
                        FriendModel.DataBean.IDataBean.UserInfoBaseBean userInfoBase = list.get(postion).getUserInfoBase();
                        if (userInfoBase != null) {
                            String id = userInfoBase.getId();
                            String nickName = userInfoBase.getNickName();
                            // The chat title wraps the nickname, e.g. nickname abc gives 正在与abc聊天;
                            // a missing nickname falls back to plain 聊天.
                            if (nickName != null) {
                                nickName = "正在与" + nickName + "聊天";
                            } else {
                                nickName ="聊天";
                            }
                            // The chat opens only when the friend has an id and RongIM returns an
                            // instance; otherwise the tap is ignored.
                            if (id !=null&& RongIM.getInstance() != null) {
                                RongIM.getInstance().startPrivateChat(getContext(), id, nickName);
                            }
                        }
                    }
                });


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    public void getToken() {
        RequestParams requestParams = new RequestParams(HttpUrl.getToken);
        requestParams.addBodyParameter("userId", SharedUtil.getString(context, "userid"));
        requestParams.addBodyParameter("name", SharedUtil.getString(context, "username"));
        requestParams.addBodyParameter("portraitUri", "dd");
        x.http().post(requestParams, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    // The reply must hold a data object with a token string; otherwise
                    // JSONException is thrown and only printed, so nothing is saved and connect is
                    // not called.
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject data = jsonObject.getJSONObject("data");
                    SharedUtil.putString(context, "token", data.getString("token"));
                    connect(data.getString("token"));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    private void connect(String token) {
        // connect only proceeds while the fragment is attached and the current process name equals
        // the app's package name, the default process; otherwise the token stays saved but no
        // connection is tried.
        if (getActivity() != null && getActivity().getApplicationInfo().packageName.equals(MyApplication.getCurProcessName(context))) {

            RongIMClient.connect(token, new RongIMClient.ConnectCallback() {

                @Override
                public void onTokenIncorrect() {
                    Log.e("LoginActivity", "--onTokenIncorrect");
                    if (!tokenRefetched) {
                        tokenRefetched = true;
                        getToken();
                    }
                }

                @Override
                public void onSuccess(String userid) {
                    Log.e("LoginActivity", "--onSuccess---" + userid);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Log.e("LoginActivity", "--onError" + errorCode);
                }
            });
        }
    }
}
