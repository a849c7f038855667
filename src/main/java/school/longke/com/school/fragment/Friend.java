/*
 * Lists the user's friends and opens a RongIM private chat when one is tapped. It also fetches an
 * IM token and connects the RongIM client. findView starts both requests together: initData loads
 * the friend list and installs an adapter whose clicks read the list field, and getToken stores
 * the returned token and passes it to connect. connect runs only when the current process name
 * equals the package name. On an incorrect token it fetches a new one once, guarded by
 * tokenRefetched.
 */
package school.longke.com.school.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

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
import school.longke.com.school.adapter.FriendAdapter;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.inface.OnItemClickListener;
import school.longke.com.school.model.FriendModel;
import school.longke.com.school.utils.HttpCallBack;
import school.longke.com.school.utils.SharedUtil;

public class Friend extends BaseFragment {
    RecyclerView recyclerView;
    FriendModel friendModel;
    List<FriendModel.DataBean.IDataBean> list;
    /**
     * Set on the first rejected token, so the retry in onTokenIncorrect happens at most once per
     * fragment instance.
     */
    private boolean tokenRefetched;


    @Override
    protected void findView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        // The recycler gets its layout manager before initData's reply installs the adapter.
        initRecycler(recyclerView, new LinearLayoutManager(getContext()));
        initData();
        // The token fetch does not wait for the friend list, so the two replies can arrive in
        // either order.
        getToken();

    }

    @Override
    public View initView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.friend_fragment, null,false);
    }

    private void initData() {
        RequestParams params = new RequestParams(HttpUrl.FriendsList);
        params.addBodyParameter("userId", SharedUtil.getString(context, "userid"));
        params.addBodyParameter("type", "1");
        // Integer.MAX_VALUE is sent as Integer.MAX_VALUE + "", so all friends come back in a single page.
        params.addBodyParameter("limit", Integer.MAX_VALUE + "");

        x.http().post(params, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {

                Log.e("asa",result);
                Gson gson = new Gson();
                friendModel = gson.fromJson(result, FriendModel.class);
                // list is reassigned before the adapter is built, so the click handler indexes the
                // same items the adapter displays.
                list = friendModel.getData().getIData();
                FriendAdapter adapter = new FriendAdapter(context, list);
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int postion) {
                        // A tapped entry without user info does nothing.
                        FriendModel.DataBean.IDataBean.UserInfoBaseBean userInfoBase = list.get(postion).getUserInfoBase();
                        if (userInfoBase != null) {
                            String userId = userInfoBase.getId();
                            String title = userInfoBase.getNickName();
                            // A missing nickname gives the plain title 聊天; with nickname X the
                            // title becomes 正在与X聊天.
                            if (title != null)
                                title = "正在与" + title + "聊天";
                            else title = "聊天";
                            // A null user id returns before any chat opens, and the chat also
                            // needs RongIM.getInstance() to be non-null.
                            if (userId == null) return;
                            if (RongIM.getInstance() != null) {
                                RongIM.getInstance().startPrivateChat(getContext(), userId, title);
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

    /**
     * Posts the user id and name, reads data.token from the JSON reply, saves it under the key
     * token and connects with it. A reply without data or token throws JSONException, which is
     * caught and only printed.
     */
    public void getToken() {
      RequestParams  params = new RequestParams(HttpUrl.getToken);
        params.addBodyParameter("userId", SharedUtil.getString(context, "userid"));
        params.addBodyParameter("name", SharedUtil.getString(context, "username"));
        params.addBodyParameter("portraitUri", "dd");
        x.http().post(params, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.e("token", "token response received");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject data = jsonObject.getJSONObject("data");
                    // The token is stored before connecting, so it stays saved even if the
                    // connection then fails.
                    SharedUtil.putString(context, "token", data.getString("token"));
                    connect(data.getString("token"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    private void connect(String token) {

        // Skips the connection when the fragment has no activity or the current process name
        // differs from the package name, as in a secondary process of the app.
        if (getActivity() != null && getActivity().getApplicationInfo().packageName.equals(MyApplication.getCurProcessName(context))) {

            /**
             * IMKit SDK调用第一步 建立与服务器连接
             */
            RongIMClient.connect(token,new RongIMClient.ConnectCallback() {

                /**
                 * Token 错误，重新获取 Token
                 */
                @Override
                public void onTokenIncorrect() {
                    Log.e("LoginActivity", "--onTokenIncorrect");
                    // A rejected token fetches a new one once, which calls connect again; a
                    // second rejection ends there.
                    if (!tokenRefetched) {
                        tokenRefetched = true;
                        getToken();
                    }

                }

                /**
                 * 连接融云成功
                 * @param userid 当前用户 id
                 */
                @Override
                public void onSuccess(String userid) {

                    Log.e("LoginActivity", "--onSuccess" + "---" + userid);

                }

                /**
                 * 连接融云失败
                 * @param errorCode 错误码
                 */
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                    // Connection errors are only logged; apart from the token case, no retry is
                    // made.
                    Log.e("LoginActivity", "--onError" + errorCode);
                }
            });

        }
    }
}
