/*
 * Loads the signed-in user's chat groups and opens a group chat when a row is tapped. Separately,
 * it fetches an IM token and connects the RongIM client with it. findView starts both requests as
 * independent xUtils POSTs, so the list can appear before or after the connection. The list reply
 * is parsed by Gson into GroupModel, and its rows are kept in list, which the click listener
 * indexes by position. The token reply is stored under "token" in shared preferences and passed to
 * connect, which connects only inside the app's main process, and a rejected token triggers at
 * most one refetch per fragment instance.
 */
package school.longke.com.school.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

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
import school.longke.com.school.adapter.GroupAdapter;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.inface.OnItemClickListener;
import school.longke.com.school.model.GroupModel;
import school.longke.com.school.utils.HttpCallBack;
import school.longke.com.school.utils.SharedUtil;

public class Group extends BaseFragment {

    RecyclerView recyclerView;

    GroupModel model;

    List<GroupModel.DataBean.IDataBean> list;
    /**
     * Becomes true on the first onTokenIncorrect and nothing here clears it, so a second rejected
     * token is only logged instead of cycling between getToken and connect again.
     */
    private boolean tokenRefetched;

    GroupAdapter adapter;

    @Override
    protected void findView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        initRecycler(recyclerView, new LinearLayoutManager(getContext()));
        initData();
        //先获取到token，然后将token在connect，融云才能连接
        getToken();
    }

    @Override
    public View initView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.group_fragment, new FrameLayout(getContext()), false);
    }

    private void initData() {
        RequestParams params = new RequestParams(HttpUrl.MyGroupCommucation);
        params.addBodyParameter("userId", SharedUtil.getString(context, "userid"));
        // Integer.MAX_VALUE is sent as the text "2147483647", so one request asks for all groups
        // instead of a single page.
        params.addBodyParameter("limit", Integer.MAX_VALUE + "");
        x.http().post(params, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("group", result);
                Gson gson = new Gson();
                model = gson.fromJson(result, GroupModel.class);
                // list is the same object the click listener reads, so a position reported by the
                // adapter maps straight onto a row here.
                list = model.getData().getIData();
                GroupAdapter adapter = new GroupAdapter(context, list);
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int postion) {
                        // A row without a chat group does nothing when tapped.
                        GroupModel.DataBean.IDataBean.ChatGroupBean chatGroupBean = list.get(postion).getChatGroup();
                        if (chatGroupBean != null) {
                            String groupId = chatGroupBean.getId();
                            String name = chatGroupBean.getName();
                            // A group without a name still opens, under a fixed fallback title.
                            if (name == null) {
                                name = "群组聊天";
                            }
                            // A missing group id or a null RongIM instance leaves the tap with no
                            // effect.
                            if (groupId != null && RongIM.getInstance() != null) {
                                RongIM.getInstance().startGroupChat(getContext(), groupId, name);
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("11", String.valueOf(ex.getMessage()));
            }
        });
    }

    /**
     * Posts the stored user id and name and saves the returned token. onTokenIncorrect calls this
     * again once, so a rejected token starts one new fetch and connect.
     */
    public void getToken() {
        RequestParams requestParams = new RequestParams(HttpUrl.getToken);
        requestParams.addBodyParameter("userId", SharedUtil.getString(context, "userid"));
        requestParams.addBodyParameter("name", SharedUtil.getString(context, "username"));
        // portraitUri is always the literal "dd"; only the id and name come from stored
        // preferences.
        requestParams.addBodyParameter("portraitUri", "dd");
        x.http().post(requestParams, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject object = new JSONObject(result);
                    JSONObject data = object.getJSONObject("data");
                    // The token is saved under "token" before connect runs. A reply lacking data
                    // or token throws JSONException, which is only printed, so no connection is
                    // attempted.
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

    /**
     * <p>连接融云服务器，仅在主进程中连接。</p>
     *
     * @param token 从服务端获取的用户身份令牌（Token）。
     */
    private void connect(String token) {

        // getActivity() is null once the fragment is detached, and then the token is dropped
        // without connecting. The second check compares the package name with the name
        // MyApplication reports for the current process.
        if (getActivity() != null && getActivity().getApplicationInfo().packageName.equals(MyApplication.getCurProcessName(context))) {

            /**
             * 建立与服务器的连接
             */
            RongIMClient.connect(token, new RongIMClient.ConnectCallback() {

                /**
                 * Token 错误，重新请求一个新的 Token
                 */
                @Override
                public void onTokenIncorrect() {
                    Log.e("LoginActivity", "--onTokenIncorrect");
                    // Example: token A is rejected, so the flag goes true and getToken fetches
                    // token B. If B is also rejected, the flag is already true and only the log
                    // line runs.
                    if (!tokenRefetched) {
                        tokenRefetched = true;
                        getToken();
                    }
                }

                /**
                 * 连接融云成功
                 * @param userid 当前 token 对应的用户 id
                 */
                @Override
                public void onSuccess(String userid) {
                    Log.e("LoginActivity", "--onSuccess---" + userid);
                }

                /**
                 * 连接融云失败
                 * @param errorCode 错误码
                 */
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Log.e("LoginActivity", "--onError" + errorCode);
                }
            });
        }
    }
}
