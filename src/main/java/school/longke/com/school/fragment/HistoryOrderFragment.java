/*
 * Shows the user's past orders. findView posts the stored user id and a limit through OkHttp. On
 * failure, a toast is posted to the UI thread. On a response, the body is parsed into
 * orderShopBean, and mHandler is told with an empty MSG_FILL_DATAS message. The handler then reads
 * orderShopBean, the only state the two sides share, and either shows the connection error or
 * binds the order rows to a new IndicatorHistoryAdapter.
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
import school.longke.com.school.adapter.IndicatorHistoryAdapter;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.http.HttpUtils;
import school.longke.com.school.model.OrderShopBean;
import school.longke.com.school.utils.SharedUtil;

public class HistoryOrderFragment extends BaseFragment {
    /**
     * getInstance creates this on its first call and returns the same fragment afterwards; the
     * method is synchronized so two threads cannot each create one.
     */
    public static HistoryOrderFragment historyOrderFragment;
    private RecyclerView recyclerView;
    private String userId;
    private OrderShopBean orderShopBean;
    private IndicatorHistoryAdapter adapter;
    /**
     * The message carries no payload; it only tells the handler that orderShopBean has been
     * written and can be read.
     */
    private final int MSG_FILL_DATAS = 2000;

    public static synchronized HistoryOrderFragment getInstance() {
        if (historyOrderFragment == null) {
            historyOrderFragment = new HistoryOrderFragment();
        }
        return historyOrderFragment;
    }

    @Override
    public void findView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        initRecycler(recyclerView, new LinearLayoutManager(getContext()));

        userId = SharedUtil.getString(getContext(), "userid");

        FormBody body = new FormBody.Builder()
                .add("userId", userId)
                .add("limit", Integer.MAX_VALUE + "")
                .build();

        HttpUtils.asyncPost(HttpUrl.OrderList, body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A detached fragment has no activity to run on, so the failure is dropped without
                // a toast.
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
                // The body is read and parsed whatever the HTTP status, so an error page goes
                // through the same parse-and-report path.
                String result = response.body().string();
                parseJson(result);
            }
        });

    }

    /**
     * Created without a Looper argument, so it handles messages on the thread that built the
     * fragment; that is where the adapter gets set after a network response.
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
                    adapter = new IndicatorHistoryAdapter(getContext(), iData);
                    recyclerView.setAdapter(adapter);
                    break;
            }
        }
    };

    @Override
    public View initView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_my_order, null);
    }

    private void parseJson(String result) {
        Gson gson = new Gson();
        try {
            orderShopBean = gson.fromJson(result, OrderShopBean.class);
        } catch (JsonSyntaxException e) {
            // A body that is not valid JSON becomes null here, and the handler then shows the
            // connection error.
            orderShopBean = null;
        }

        // Sent after both parse outcomes, so the handler decides what the user sees in every case.
        mHandler.sendEmptyMessage(MSG_FILL_DATAS);
    }
}
