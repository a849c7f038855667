/*
 * Lists the user's status-40 orders in a RecyclerView through IndicatorCommentAdapter. findView
 * sends one OkHttp form post when the view is built. The reply is parsed on the network thread
 * into orderShopBean, and mHandler then builds the adapter on the main thread. A parse error or a
 * reply without data ends in the same connection-error toast as a network failure. getInstance
 * keeps one shared instance in a static field.
 */
package school.longke.com.school.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import school.longke.com.school.R;
import school.longke.com.school.adapter.IndicatorCommentAdapter;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.http.HttpUtils;
import school.longke.com.school.model.OrderShopBean;
import school.longke.com.school.utils.SharedUtil;

public class OrderCommentFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private IndicatorCommentAdapter adapter;
    /**
     * The only message code mHandler acts on.
     */
    private final int MSG_FILL_DATAS = 2000;
    private String status = "40";
    private OrderShopBean orderShopBean;
    private String userId;
    public static OrderCommentFragment orderCommentFragment;

    @Override
    public void findView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        initRecycler(recyclerView, new LinearLayoutManager(getContext()));
        userId = SharedUtil.getString(getContext(), "userid");
        // These are the same userId, status and limit fields Mine sends for its status-40 badge,
        // so this list and that count come from identical queries.
        FormBody formBody = new FormBody.Builder()
                .add("userId", userId)
                .add("status", status)
                .add("limit", Integer.MAX_VALUE + "")
                .build();
        // OkHttp calls both callbacks on a background thread. On failure, the toast is moved to
        // the UI thread if the fragment is still attached (getActivity() is not null).
        HttpUtils.asyncPost(HttpUrl.OrderList, formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(), getString(R.string.conn_error), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // body().string() reads the whole reply and closes it. An HTTP error status still
                // arrives here, not in onFailure, and its body is parsed like any other.
                String result = response.body().string();
                parseJson(result);
            }
        });
    }

    @Override
    public View initView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_my_order, null);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment, which
     * must be the main thread for the RecyclerView update below.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_FILL_DATAS:
                    // a reply that is not JSON or has no data shows the connection error
                    if (orderShopBean == null || orderShopBean.getData() == null) {
                        if (getActivity() != null) {
                            Toast.makeText(getContext(), getString(R.string.conn_error), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    OrderShopBean.DataBean data = orderShopBean.getData();
                    List<OrderShopBean.DataBean.IDataBean> iData = data.getIData();
                    // A new adapter replaces the old one on each reply. iData is passed as-is,
                    // even when the JSON has data but no list.
                    adapter = new IndicatorCommentAdapter(getContext(),iData);
                    recyclerView.setAdapter(adapter);
                    break;
            }
        }
    };

    /**
     * Runs on the OkHttp thread. orderShopBean is written before the message is sent, so the
     * handler sees this reply; malformed JSON is stored as null so that the handler shows the
     * error toast.
     */
    private void parseJson(String result) {
        Gson gson = new Gson();
        try {
            orderShopBean = gson.fromJson(result, OrderShopBean.class);
        } catch (JsonSyntaxException e) {
            orderShopBean = null;
        }
        mHandler.sendEmptyMessage(MSG_FILL_DATAS);
    }
    /**
     * Creates the instance lazily under the class lock, so concurrent first callers get the same
     * object.
     */
    public static synchronized OrderCommentFragment getInstance() {
        if (orderCommentFragment == null) {
            orderCommentFragment = new OrderCommentFragment();
        }
        return orderCommentFragment;
    }
}
