/*
 * Lists school notices for the stored user and opens a notice when its row is tapped. initData
 * posts the user id with a limit of Integer.MAX_VALUE, and Gson turns the reply into
 * MessageSchoolModel. Its rows become both the field list and the data of a new
 * MessageSchoolAdapter. Tapping a row reads list at that position and starts SchoolNoticeActivity
 * with the notice id under "noticeId". Request errors are ignored, leaving the list empty.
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
import school.longke.com.school.activity.SchoolNoticeActivity;
import school.longke.com.school.adapter.MessageSchoolAdapter;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.inface.OnItemClickListener;
import school.longke.com.school.model.MessageSchoolModel;
import school.longke.com.school.utils.HttpCallBack;
import school.longke.com.school.utils.SharedUtil;

public class MessageSchool extends BaseFragment {

    RecyclerView recyclerView;

    MessageSchoolModel model;

    List<MessageSchoolModel.DataBean.IDataBean> list;

    @Override
    protected void findView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        initRecycler(recyclerView, new LinearLayoutManager(getContext()));
        initData();
    }

    @Override
    public View initView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.message_school, null, false);
    }

    private void initData() {
        RequestParams params = new RequestParams(HttpUrl.SchoolMessage);
        params.addBodyParameter("userId", SharedUtil.getString(context, "userid"));
        // The limit is the text "2147483647", so one request asks for all notices instead of a
        // page.
        params.addBodyParameter("limit", Integer.MAX_VALUE + "");
        x.http().post(params, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("aaasa", result);
                Gson gson = new Gson();
                model = gson.fromJson(result, MessageSchoolModel.class);
                // list must stay the list the adapter was built with, because the click handler
                // indexes it by adapter position.
                list = model.getData().getIData();
                MessageSchoolAdapter adapter = new MessageSchoolAdapter(context, list);
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int postion) {
                        Intent intent = new Intent(getContext(), SchoolNoticeActivity.class);
                        // Only the notice id is passed; the notice screen receives nothing else
                        // from this row.
                        intent.putExtra("noticeId", list.get(postion).getMessageOrgNotice().getId());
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
