/*
 * Loads the stored user's orders for status "20" and lists them with the sending adapter. findView
 * posts the user id, status and limit to the order-list endpoint; the callback hands the reply to
 * parseJson, which stores the Gson result in orderShopBean and signals the Handler. handleMessage
 * then reads that field and sets a new adapter, so the field must be assigned before the message
 * goes out.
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
import okhttp3.FormBody;
import okhttp3.Response;

import school.longke.com.school.R;
import school.longke.com.school.adapter.IndicatorSendingAdapter;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.http.HttpUtils;
import school.longke.com.school.model.OrderShopBean;
import school.longke.com.school.utils.SharedUtil;

public class SendingFragment extends BaseFragment {
    /**
     * What-code the Handler acts on; any other value is ignored by the default branch.
     */
    private final int MSG_FILL_DATAS = 2000;
    public static SendingFragment sendingFragment = null;//单例对象
    private RecyclerView recyclerView;
    private IndicatorSendingAdapter adapter;
    //我的订单数据
    private OrderShopBean orderShopBean;
    private String userId;
    /**
     * Sent as the "status" form field and so selects which orders come back; it is the only
     * request value that differs between this list and the other order lists.
     */
    private String status ="20";
    @Override
    public void findView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        initRecycler(recyclerView,new LinearLayoutManager(getContext()));
        //布局展示完毕，初始化数据
        userId = SharedUtil.getString(getContext(),"userid");
        // Integer.MAX_VALUE + "" becomes "2147483647", asking for all matching orders in one
        // reply.
        FormBody body=new FormBody.Builder()
                .add("userId",userId)
                .add("status",status)
                .add("limit",Integer.MAX_VALUE + "")
                .build();
        HttpUtils.asyncPost(HttpUrl.OrderList, body, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure can arrive after the fragment has left its activity; returning here
                // avoids calling runOnUiThread on null.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(),getString(R.string.conn_error),Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read into memory as text and printed before parsing.
                String result = response.body().string();
                System.out.println(result);
                parseJson(result);
            }
        });

    }

    @Override
    public View initView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_my_order,null);
    }
    //解析Json数据
    private void parseJson(String result) {
        Gson gson = new Gson();
        try {
            orderShopBean = gson.fromJson(result,OrderShopBean.class);
        } catch (JsonSyntaxException e) {
            orderShopBean = null;
        }
        // Sent whether or not parsing worked, so handleMessage is the one place that picks the
        // list or the toast.
        mHandler.sendEmptyMessage(MSG_FILL_DATAS);
    }

    //刷新界面的Handler
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_FILL_DATAS:
                    // a reply that is not JSON or has no data shows the connection error
                    if (orderShopBean == null || orderShopBean.getData() == null) {
                        if (getActivity() != null) {
                            Toast.makeText(getContext(),getString(R.string.conn_error),Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    //填充数据
                    OrderShopBean.DataBean data= orderShopBean.getData();
                    List<OrderShopBean.DataBean.IDataBean> iData =data.getIData();

                    // Each reply replaces the adapter outright instead of updating the previous
                    // one.
                    adapter = new IndicatorSendingAdapter(getContext(),iData);
                    recyclerView.setAdapter(adapter);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Creates the shared instance on the first call and returns that same object afterwards;
     * synchronized keeps concurrent first calls from creating two.
     */
    public static synchronized SendingFragment getInstance() {
        if (sendingFragment == null) {
            sendingFragment = new SendingFragment();
        }
        return sendingFragment;
    }
}
