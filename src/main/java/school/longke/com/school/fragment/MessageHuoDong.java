/*
 * Lists activity messages for the stored user and opens an activity's detail screen when a row is
 * tapped. initData posts the user id with a limit of Integer.MAX_VALUE and parses the reply with
 * Gson into MessageHuoDongModel. Its rows are kept in list and bound to a new
 * MessageHuoDongAdapter. The click listener reads list by the tapped position, so list must be the
 * one the adapter was built from; request errors are ignored.
 */
package school.longke.com.school.fragment;

import android.content.Intent;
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
import school.longke.com.school.activity.ExarciseDetailActivity;
import school.longke.com.school.adapter.MessageHuoDongAdapter;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.inface.OnItemClickListener;
import school.longke.com.school.model.MessageHuoDongModel;
import school.longke.com.school.utils.HttpCallBack;
import school.longke.com.school.utils.SharedUtil;

public class MessageHuoDong extends BaseFragment {

    RecyclerView recyclerView;

    MessageHuoDongModel model;

    List<MessageHuoDongModel.DataBean.IDataBean> list;

    @Override
    protected void findView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        initRecycler(recyclerView, new LinearLayoutManager(getContext()));
        initData();
    }

    @Override
    public View initView() {
        // Inflated with no parent, so layout parameters on the root of message_huodong are not
        // applied.
        return LayoutInflater.from(getActivity()).inflate(R.layout.message_huodong, null);
    }

    private void initData() {
        RequestParams requestParams = new RequestParams(HttpUrl.HuoDongMessage);
        requestParams.addBodyParameter("userId", SharedUtil.getString(context, "userid"));
        requestParams.addBodyParameter("limit", Integer.MAX_VALUE + "");
        x.http().post(requestParams, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("wwq", result);
                Gson gson = new Gson();
                model = gson.fromJson(result, MessageHuoDongModel.class);
                // Replacing list on each load keeps the field and the adapter's rows in step.
                list = model.getData().getIData();
                MessageHuoDongAdapter adapter = new MessageHuoDongAdapter(context, list);
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int postion) {
                        Intent intent = new Intent(getContext(), ExarciseDetailActivity.class);
                        // ExarciseDetailActivity receives only the id under "activityId", not the
                        // row object.
                        intent.putExtra("activityId", list.get(postion).getOrgActivity().getId());
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }
}
