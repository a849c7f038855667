/*
 * Loads the stored user's orders for status "1000" and lists them with the return adapter.
 * findView posts the user id, status and limit to the order-list endpoint; the reply is parsed
 * into the orderShopBean field, then a message makes the Handler build the list. The field is
 * written in the network callback and read in handleMessage, so the message is sent only after the
 * assignment.
 */
package school.longke.com.school.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import school.longke.com.school.adapter.IndicatorReturnAdapter;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.http.HttpUtils;
import school.longke.com.school.model.OrderShopBean;
import school.longke.com.school.utils.SharedUtil;

public class ReturnFragment extends BaseFragment {
    /**
     * The Handler fills the list only for this what-code, which parseJson always sends.
     */
    private final int MSG_FILL_DATAS = 2000;
    private RecyclerView recyclerView;
    private IndicatorReturnAdapter adapter;
    //我的订单数据
    private OrderShopBean orderShopBean;
    private String userId;
    public  static ReturnFragment returnFragment = null;
    /**
     * Sent as the "status" form field, so it decides which orders the server returns.
     */
    private String status = "1000";
    @Override
    public void findView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        initRecycler(recyclerView,new LinearLayoutManager(getContext()));
        //布局展示完毕，初始化数据
        userId = SharedUtil.getString(getContext(),"userid");
        // The limit goes out as the text "2147483647" (Integer.MAX_VALUE joined to an empty
        // string), so one request asks for every order instead of a page.
        FormBody body=new FormBody.Builder()
                .add("userId",userId)
                .add("status",status)
                .add("limit",Integer.MAX_VALUE + "")
                .build();
        HttpUtils.asyncPost(HttpUrl.OrderList, body, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The fragment may already be detached when the request fails; with no activity
                // there is no UI thread to post to, so the toast is skipped.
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
                // string() reads the whole body at once; the raw text is logged before parsing.
                String result = response.body().string();
                Log.e("aaa",result);
                parseJson(result);
            }
        });

    }
    @Override
    public View initView() {
        System.out.println(this.getClass().getName());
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
        // Sent after a failed parse too, so handleMessage alone chooses between filling the list
        // and the error toast.
        mHandler.sendEmptyMessage(MSG_FILL_DATAS);
    }
    //刷新界面的Handler
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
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
                    adapter = new IndicatorReturnAdapter(getContext(),iData);
                    recyclerView.setAdapter(adapter);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Lazily creates one shared instance; synchronized stops two first callers from each creating
     * one, and later calls return the stored object.
     */
    public static synchronized ReturnFragment getInstance() {
        if (returnFragment == null) {
            returnFragment = new ReturnFragment();
        }
        return returnFragment;
    }

}
