/*
 * Searches video courses by name and lists the results, sorted by sales or by time, with an
 * optional free/paid filter. Each search posts a form to HttpUrl.VideoRoomList through OkHttp. The
 * response is parsed on the network thread into videoSellBean, and mHandler then fills the
 * RecyclerView on the main thread. The hot and new tabs, the search icon and the filter popup all
 * lead into requestSearch, which rereads the query text each time, while sort and status keep the
 * last chosen ordering and filter between calls.
 */
package school.longke.com.school.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import school.longke.com.school.R;
import school.longke.com.school.adapter.VideoSearchAdapter;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.inface.OnItemClickListener;
import school.longke.com.school.model.VideoSellBean;
import school.longke.com.school.utils.Utils;

public class VideoSearchActivity extends BaseActivity implements View.OnClickListener {
    RecyclerView recyclerView;
    EditText query;
    ImageView search;
    TextView tv_free, tv_hot, tv_new;
    private LinearLayout ll_no_datas;
    private FrameLayout frameMenu;
    private LinearLayout ll_sort;
    private ProgressDialog progressDialog;
    /**
     * Tab views passed to Utils.selectorUtils with the chosen index: position 0 is the hot tab and
     * 1 the new tab.
     */
    private List<TextView> tvList;

    private VideoSellBean videoSellBean;
    private PopupWindow popupWindow;
    private TextView popText;
    /**
     * Current sort key used by popup-driven searches; it starts as "sellCount" and is changed only
     * by the hot and new tabs.
     */
    private String sort = "sellCount";
    /**
     * Free/paid filter value, "1" for free and "2" for paid, set only by the popup listener.
     */
    private String status;
    private final int MSG_FILL_DATA = 2000;
    /**
     * The Handler is created while the activity is constructed on the main thread, so
     * handleMessage runs there and may touch views even though the data was parsed on an OkHttp
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_FILL_DATA:
                    //请求网络，获取数据成功
                    if (progressDialog == null) {
                        break;
                    }
                    progressDialog.dismiss();
                    if (videoSellBean == null || videoSellBean.getData() == null) {
                        Toast.makeText(getApplicationContext(), "访问失败", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    VideoSellBean.DataBean data = videoSellBean.getData();
                    final List<VideoSellBean.DataBean.IDataBean> iDataBean = data.getIData();
                    Log.e("444",iDataBean.size()+"uu");
                    // An empty list shows the no-results panel and hides the sort bar, and a
                    // non-empty one does the reverse. A new adapter is built on each search, so
                    // results replace the old list rather than being appended.
                    if (iDataBean.size() == 0) {
                        ll_no_datas.setVisibility(View.VISIBLE);
                        ll_sort.setVisibility(View.GONE);
                    } else if (iDataBean.size() > 0) {
                        ll_sort.setVisibility(View.VISIBLE);
                        ll_no_datas.setVisibility(View.GONE);
                    }
                    VideoSearchAdapter adapter = new VideoSearchAdapter(getApplicationContext(), iDataBean);
                    recyclerView.setAdapter(adapter);
                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int postion) {
                            Intent intent = new Intent(getApplicationContext(), VideoDetailActivity.class);
                            Log.e("e", iDataBean.get(postion).getStatus());
                            // Status "1" opens the detail screen with index "2", and status "2"
                            // opens it with index "3"; both pass the course id and its video store
                            // id. Any other status makes the click do nothing.
                            if (iDataBean.get(postion).getStatus().equals("1")) {//免费
                                intent.putExtra("index", "2");
                                intent.putExtra("videoCourseId", iDataBean.get(postion).getId());
                                intent.putExtra("orgDetailId", iDataBean.get(postion).getFkVideoStoreId());
                                startActivity(intent);
                            } else if (iDataBean.get(postion).getStatus().equals("2")) {//收费
                                intent.putExtra("index", "3");
                                intent.putExtra("videoCourseId", iDataBean.get(postion).getId());
                                intent.putExtra("orgDetailId", iDataBean.get(postion).getFkVideoStoreId());
                                startActivity(intent);
                            }

                        }
                    });
                    break;
            }
        }
    };

    @Override
    public void initView() {
        setContentView(R.layout.activity_search_video);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        tv_free = (TextView) findViewById(R.id.tv_free_video);
        tv_hot = (TextView) findViewById(R.id.tv_hot_video);
        tv_new = (TextView) findViewById(R.id.tv_new_video);
        query = (EditText) findViewById(R.id.edit_query);
        search = (ImageView) findViewById(R.id.search);
        frameMenu = (FrameLayout) findViewById(R.id.frame_choose);
        ll_sort = (LinearLayout) findViewById(R.id.ll_sort);
        ll_no_datas = (LinearLayout) findViewById(R.id.ll_no_datas);
        ll_sort.setVisibility(View.GONE);
        tvList = new ArrayList<>();
        tvList.add(tv_hot);
        tvList.add(tv_new);
        // Starts with the hot tab highlighted, matching the initial sort of "sellCount".
        Utils.selectorUtils(tvList, 0);
        initRecycler(recyclerView, new LinearLayoutManager(this));
        progressDialog = new ProgressDialog(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Click listeners are attached in onResume, so they are set again on every resume.
        tv_hot.setOnClickListener(this);
        tv_new.setOnClickListener(this);
        frameMenu.setOnClickListener(this);
        search.setOnClickListener(this);
    }

    @Override
    public void initDatas() {
        progressDialog.setMessage("正在加载...");
    }

    private void requestSearch(String sort, String status) {
        String searchContent = query.getText().toString();
        // An empty query only shows a prompt, with no dialog and no request.
        if (TextUtils.isEmpty(searchContent)) {
            Toast.makeText(getApplicationContext(), "请输入搜索内容", Toast.LENGTH_SHORT).show();
        } else {
            progressDialog.show();
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("name", searchContent);
            builder.add("sort", sort);
            // no status until a free/paid filter has been picked
            if (status != null) {
                builder.add("status", status);
            }
            requestHttp(builder, 1);
        }
    }

    private void requestHttp(FormBody.Builder builder, int flag) {
        Request request = new Request.Builder()
                .url(HttpUrl.VideoRoomList)
                .post(builder.build())
                .build();
        // A new OkHttpClient is created for every request. For any flag other than 1, the request
        // is built but never sent.
        OkHttpClient okHttpClient = new OkHttpClient();
        if (flag == 1) {
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // OkHttp calls back on a background thread, so the dialog and toast are moved
                    // to the UI thread; the null check covers an already destroyed activity.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            Toast.makeText(getApplicationContext(), "访问失败", Toast.LENGTH_SHORT).show();
                        }
                    });

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read and parsed on the OkHttp thread. A JSON syntax error
                    // becomes a null bean, so the handler shows the failure toast instead of the
                    // callback throwing.
                    String result = response.body().string();
                    Log.e("aa", result);
                    Gson gson = new Gson();
                    try {
                        videoSellBean = gson.fromJson(result, VideoSellBean.class);
                    } catch (JsonSyntaxException e) {
                        videoSellBean = null;
                    }
                    mHandler.sendEmptyMessage(MSG_FILL_DATA);
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // index stays 0 for the search icon and the filter frame, so those clicks also move the
        // tab highlight back to the hot tab. The search icon always sorts by "sellCount" but
        // leaves the sort field alone, so a later filter pick still uses the last tab's ordering.
        int index = 0;
        switch (id) {
            case R.id.search:
                requestSearch("sellCount", status);
                break;
            case R.id.frame_choose:
                showPopupWindow(frameMenu);
                break;
            case R.id.tv_hot_video:
                index = 0;
                sort = "sellCount";
                requestSearch("sellCount", status);
                break;
            case R.id.tv_new_video:
                index = 1;
                sort = "time";
                requestSearch("time", status);
                break;
        }
        Utils.selectorUtils(tvList, index);
    }

    private void showPopupWindow(FrameLayout frameMenu) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_pop_lesson_choose, frameMenu, false);
        // The popup is as wide as the filter frame and drops down just below it.
        popupWindow = new PopupWindow(view, frameMenu.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popText = (TextView) view.findViewById(R.id.tv_pop_text);
        popText.setTextColor(Color.parseColor("#dd000000"));
        // The popup offers the opposite of the current filter: when tv_free reads "免费" (free) it
        // offers "收费" (paid), and the reverse. With any other text, popText keeps the layout's
        // default.
        if ("免费".equals(tv_free.getText())) {
            popText.setText("收费");
        }
        if ("收费".equals(tv_free.getText())) {
            popText.setText("免费");
        }

        popText.setOnClickListener(onClickListener);
        popupWindow.showAsDropDown(frameMenu);

    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The picked option becomes tv_free's label and maps to status "1" for free or "2" for
            // paid; text matching neither leaves status as it was. The search reruns with the
            // current sort, and the popup is dropped so the next click builds a new one.
            tv_free.setText(popText.getText());
            if ("免费".equals(popText.getText())) {
                status = "1";
            }
            if ("收费".equals(popText.getText())) {
                status = "2";
            }
            requestSearch(sort, status);
            popupWindow.dismiss();
            popupWindow = null;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing progressDialog makes late network replies skip dismissing it, and makes the
        // handler skip its view updates.
        popupWindow = null;
        progressDialog=null;
    }
}
