/*
 * Lists system messages for the stored user. initData posts the user id, a message type and a
 * limit of Integer.MAX_VALUE, parses the reply with Gson into Message, and binds its rows to a new
 * MessageXitongAdapter. Rows have no click handling, and request errors are ignored.
 */
package school.longke.com.school.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;

import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

import school.longke.com.school.R;
import school.longke.com.school.adapter.MessageXitongAdapter;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.model.Message;
import school.longke.com.school.utils.HttpCallBack;
import school.longke.com.school.utils.SharedUtil;

public class MessageXitong extends BaseFragment {

    RecyclerView recyclerView;

    Message message;

    List<Message.DataBean.IDataBean> list;

    @Override
    protected void findView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        initRecycler(recyclerView, new LinearLayoutManager(getContext()));
        initData();
    }

    @Override
    public View initView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.message_xitong, null, false);
    }

    private void initData() {
        RequestParams params = new RequestParams(HttpUrl.XiTongMessage);
        params.addBodyParameter("userId", SharedUtil.getString(context, "userid"));
        // The type is always the fixed student value, so this screen only asks for messages of
        // that type.
        params.addBodyParameter("type", "messageTypeStudent");
        params.addBodyParameter("limit", Integer.MAX_VALUE + "");
        x.http().post(params, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("asa", result);
                Gson gson = new Gson();
                message = gson.fromJson(result, Message.class);
                list = message.getData().getIData();
                // A new adapter replaces any earlier one on each successful load, so the list
                // shows only the latest reply.
                MessageXitongAdapter adapter = new MessageXitongAdapter(getContext(), list);
                recyclerView.setAdapter(adapter);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }
}
