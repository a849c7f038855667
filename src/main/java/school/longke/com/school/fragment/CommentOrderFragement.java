/*
 * Lists the user's orders that have status "40". findView sets up the RecyclerView, then posts
 * userId and status to HttpUrl.OrderList. The response is parsed with Gson into OrderModel, its
 * item list is passed to a new CommentOrderAdapter, and a vertical divider is added. The error,
 * cancel and finish callbacks take no action.
 */
package school.longke.com.school.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import school.longke.com.school.R;
import school.longke.com.school.adapter.CommentOrderAdapter;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.model.OrderModel;
import school.longke.com.school.utils.DividerItemDecoration;
import school.longke.com.school.utils.SharedUtil;

public class CommentOrderFragement extends BaseFragment {
    RecyclerView recyclerView;
    OrderModel model;
    List<OrderModel.DataBean.IDataBean> list;

    @Override
    public View initView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.activity_order_fragment,null);
    }

    @Override
    protected void findView(View view) {
        recyclerView=view.findViewById(R.id.recyclerview);
        // The layout manager has to exist before data() attaches the adapter in the response
        // callback.
        initRecycler(recyclerView,new LinearLayoutManager(getContext()));
        data();
    }
    private void data()
    {
        // The user id is read from SharedUtil under "userid", the same key BuyTeachVideoFragment
        // uses.
        RequestParams requestParams=new RequestParams(HttpUrl.OrderList);
        requestParams.addBodyParameter("userId", SharedUtil.getString(context,"userid"));
        requestParams.addBodyParameter("status","40");
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result)
            {
                Log.e("qa",result);
                Gson gson=new Gson();
                model=gson.fromJson(result,OrderModel.class);
                list=model.getData().getIData();
                Log.e("list",list.size()+" dd");
                CommentOrderAdapter commentOrderAdapter=new CommentOrderAdapter(context,list);
                recyclerView.setAdapter(commentOrderAdapter);
                // Each call to addItemDecoration adds one more divider. This runs once per
                // successful load, and data() runs once per findView.
                recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
            }

            // A failed request leaves the list empty and shows no message.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
