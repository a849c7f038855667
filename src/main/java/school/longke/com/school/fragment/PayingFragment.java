/*
 * Lists the user's status-10 orders through IndicatorPayingAdapter. The first findView call after
 * the view is created sends one OkHttp form post. parseJson stores the parsed reply in
 * orderShopBean on the network thread and signals mHandler, which attaches a new adapter on the
 * main thread. A network failure, malformed JSON or a missing data object each produce a
 * connection-error toast. getInstance returns one shared instance kept in a public static field.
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
import school.longke.com.school.adapter.IndicatorPayingAdapter;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.http.HttpUtils;
import school.longke.com.school.model.OrderShopBean;
import school.longke.com.school.utils.SharedUtil;

public class PayingFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private IndicatorPayingAdapter adapter;
    /**
     * The only message code mHandler acts on.
     */
    private final int MSG_FILL_DATAS = 2000;
    private String status = "10";
    private OrderShopBean orderShopBean;
    private String userId;
    public static PayingFragment payingFragment;

    /**
     * Lazily creates the instance under the class lock, so concurrent first callers receive the
     * same object.
     */
    public static synchronized PayingFragment getInstance() {
        if (payingFragment == null) {
            payingFragment = new PayingFragment();
        }
        return payingFragment;
    }

    @Override
    public void findView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        initRecycler(recyclerView, new LinearLayoutManager(getContext()));
        // Read each time the view is built; this id goes into the form below.
        userId = SharedUtil.getString(getContext(), "userid");
        // Status "10" matches the query behind Mine's pay badge, so the count on that badge and
        // the rows shown here come from the same request fields.
        FormBody formBody = new FormBody.Builder()
                .add("userId", userId)
                .add("status", status)
                .add("limit", Integer.MAX_VALUE + "")
                .build();
        // Both callbacks run on an OkHttp background thread. The failure toast is posted to the UI
        // thread only while getActivity() is non-null, which means the fragment is still
        // attached.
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
                // string() consumes and closes the body. Non-2xx replies also land here and go
                // through parseJson.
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
     * Created without a Looper argument, so it binds to the creating thread's Looper; the adapter
     * swap below relies on that being the main thread.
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
                    // Each reply gets a fresh adapter rather than updating the existing one; a
                    // null iData is passed through unchanged.
                    adapter = new IndicatorPayingAdapter(getContext(), iData);
                    recyclerView.setAdapter(adapter);
                    break;
            }
        }
    };

    /**
     * Called from the OkHttp thread. The field is set before the message is sent, and a
     * JsonSyntaxException leaves it null so the handler shows the error toast.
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
}
