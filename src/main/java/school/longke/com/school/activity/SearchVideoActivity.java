/*
 * Searches video courses by name and lists them. Searches can be narrowed by sort order (hot tab
 * "sellCount", new tab "price"), by a free/paid status picked in a popup, and by teachingType and
 * groupId taken from the launching intent. requestSearch builds an OkHttp form and posts it
 * through asyncHttp4Post. The response callback parses into the shared videoSellBean field and
 * sends MSG_FILL_DATA to mHandler, where the list, sort bar, empty view and filter label are
 * updated and row clicks lead to VideoDetailActivity. sort and status are fields, so a value
 * chosen once is kept for later tab and popup searches.
 */
package school.longke.com.school.activity;

import android.app.ProgressDialog;
import android.content.Context;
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

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import school.longke.com.school.R;
import school.longke.com.school.adapter.VideoLessonAdapter;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.inface.OnItemClickListener;
import school.longke.com.school.model.VideoSellBean;
import school.longke.com.school.utils.Utils;

public class SearchVideoActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvHot, tvNew;

    TextView tv_new, tv_hot, lessonChoose, tv_free;
    private FrameLayout frameMenu;
    /**
     * Order matters: position 0 is the hot tab and 1 the new tab, matching the index that onClick
     * passes to Utils.selectorUtils.
     */
    private List<TextView> tvList;
    /**
     * Null until a tab is tapped, then "sellCount" or "price".
     */
    private String sort;
    /**
     * "1" for the free label and "2" for the paid label; null until a label is mapped or picked.
     */
    private String status;
    /**
     * teachingType and groupId are read once in initView and sent only when non-null.
     */
    private Integer teachingType;
    private String groupId;

    private TextView popText;
    private PopupWindow popupWindow;

    private RecyclerView recyclerView;
    /**
     * Written by the network callback and read both by the handler and, at tap time, by the row
     * click listener.
     */
    private VideoSellBean videoSellBean;
    private final int MSG_FILL_DATA = 2000;
    private EditText et_search_content;
    private ImageView iv_search;
    private LinearLayout ll_sort;
    private LinearLayout ll_no_datas;
    private ProgressDialog progressDialog;
    EditText query;
    ImageView search;


    /**
     * Built with the no-argument constructor during activity construction, so it uses the main
     * thread's Looper and all view updates below run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_FILL_DATA:
                    // onDestroy sets progressDialog to null, so a response arriving after the
                    // screen is gone is dropped here.
                    if (progressDialog == null) {
                        break;
                    }
                    progressDialog.dismiss();
                    // Null when the JSON failed to parse or carried no data. The toast is shown
                    // and the previous list stays in place.
                    if (videoSellBean == null || videoSellBean.getData() == null) {
                        toastUtils(getString(R.string.conn_error));
                        break;
                    }
                    VideoSellBean.DataBean data = videoSellBean.getData();
                    List<VideoSellBean.DataBean.IDataBean> iDataBean = data.getIData();
                    // Example: 0 items hides the sort bar and shows the empty view, 3 items does
                    // the reverse, and a null list changes neither before it is still handed to
                    // the adapter.
                    if (iDataBean != null) {
                        if (iDataBean.size() == 0) {
                            ll_sort.setVisibility(View.GONE);
                            ll_no_datas.setVisibility(View.VISIBLE);
                        } else if (iDataBean.size() > 0) {
                            ll_sort.setVisibility(View.VISIBLE);
                            ll_no_datas.setVisibility(View.GONE);
                        }
                    }

                    VideoLessonAdapter adapter = new VideoLessonAdapter(iDataBean);
                    recyclerView.setAdapter(adapter);
                    List<VideoSellBean.DataBean.IDataBean> iData = data.getIData();

                    // The filter label follows the first result's status: "1" shows free and "2"
                    // shows paid. Any other status leaves the label unchanged.
                    if (iData != null && iData.size() > 0) {
                        if ("1".equals(iData.get(0).getStatus())) {
                            lessonChoose.setText("免费");
                        } else if ("2".equals(iData.get(0).getStatus())) {
                            lessonChoose.setText("收费");
                        }
                    }

                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // Reads the field at tap time rather than the data captured above, so
                            // positions refer to whatever response was stored last.
                            VideoSellBean.DataBean data = videoSellBean.getData();
                            List<VideoSellBean.DataBean.IDataBean> iDataBean = data.getIData();
                            String fkVideoStoreId = iDataBean.get(position).getFkVideoStoreId();
                            String id = iDataBean.get(position).getId();
                            String status = iDataBean.get(position).getStatus();
                            Intent intent = new Intent(getApplicationContext(), VideoDetailActivity.class);
                            // Free items open the detail screen with index "2" and paid items with
                            // index "3". Any other status opens nothing.
                            if (iDataBean.get(position).getStatus().equals("1")) {
                                intent.putExtra("index", "2");
                                intent.putExtra("videoCourseId", iDataBean.get(position).getId());
                                intent.putExtra("orgDetailId", iDataBean.get(position).getFkVideoStoreId());
                                startActivity(intent);

                            } else if (iDataBean.get(position).getStatus().equals("2")) {
                                intent.putExtra("index", "3");
                                intent.putExtra("videoCourseId", iDataBean.get(position).getId());
                                intent.putExtra("orgDetailId", iDataBean.get(position).getFkVideoStoreId());
                                startActivity(intent);
                            }
                        }

                    });

                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public void initView() {

        setContentView(R.layout.activity_search_video);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        tv_hot = (TextView) findViewById(R.id.tv_hot_video);
        tv_new = (TextView) findViewById(R.id.tv_new_video);
        lessonChoose = (TextView) findViewById(R.id.tv_free_video);
        query = (EditText) findViewById(R.id.edit_query);
        search = (ImageView) findViewById(R.id.search);
        frameMenu = (FrameLayout) findViewById(R.id.frame_choose);
        ll_sort = (LinearLayout) findViewById(R.id.ll_sort);
        ll_no_datas = (LinearLayout) findViewById(R.id.ll_no_datas);
        // The sort bar stays hidden until a response with items arrives.
        ll_sort.setVisibility(View.GONE);
        tvList = new ArrayList<TextView>();
        tvList.add(tv_hot);
        tvList.add(tv_new);
        // The hot tab is marked as selected from the start, while sort stays null until a tab is
        // actually tapped.
        Utils.selectorUtils(tvList, 0);
        initRecycler(recyclerView, new LinearLayoutManager(this));
        progressDialog = new ProgressDialog(this);

        // teachingType and groupId both default to null, matching the values start accepts.
        teachingType = getIntegerExtra("teachingType", null);
        groupId = getStringExtra("groupId", null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These listeners are reattached on each resume, which replaces the existing ones.
        tv_hot.setOnClickListener(this);
        tv_new.setOnClickListener(this);
        frameMenu.setOnClickListener(this);
        search.setOnClickListener(this);
    }

    @Override
    public void initDatas() {

        progressDialog.setMessage("正在加载...");
    }


    /**
     * 搜索
     *
     * @param sort
     * @param status
     */
    private void requestSearch(String sort, String status) {

        String searchContent = query.getText().toString();
        // Only null or zero-length text is rejected, so a query of spaces is still sent.
        if (TextUtils.isEmpty(searchContent)) {
            toastUtils("请输入搜索内容");
        } else {
            progressDialog.show();
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("name", searchContent);
            // No page is sent, and limit "2147483647" asks for all matches in one response.
            builder.add("limit", Integer.MAX_VALUE + "");
            // Each optional filter is added only when set, so a null field leaves that parameter
            // out of the form entirely.
            if (sort != null) {
                builder.add("sort", sort);
            }
            if (status != null) {
                builder.add("status", status);
            }
            if (teachingType != null) {
                builder.add("teachingType", teachingType.toString());
            }
            if (groupId != null) {
                builder.add("groupId", groupId);
            }
            System.out.println(searchContent+"**"+sort+"***"+status);
            asyncHttp4Post(HttpUrl.VideoRoomList, builder.build(), new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    // The dialog and toast are touched only on the UI thread, and the null check
                    // skips the dismiss once the screen is destroyed.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            toastUtils(getString(R.string.conn_error));
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body can be read only once, so it is kept in result for logging and
                    // parsing.
                    String result = response.body().string();
                    Log.e("444", result);
                    Gson gson = new Gson();
                    // A malformed body is turned into null so the handler reports a connection
                    // error instead of the exception escaping the callback.
                    try {
                        videoSellBean = gson.fromJson(result, VideoSellBean.class);
                    } catch (JsonSyntaxException e) {
                        videoSellBean = null;
                    }
                    // No views are touched here; all UI work is left to mHandler.
                    mHandler.sendEmptyMessage(MSG_FILL_DATA);

                }
            });
        }
    }


    @Override
    public void onClick(View view) {
        // Stays 0 for the popup and search cases, so those taps mark the hot tab as selected again
        // while sort keeps its earlier value.
        int index = 0;

        switch (view.getId()) {
            case R.id.tv_hot_video:
                index = 0;
                // The chosen sort is stored before the search, so later popup searches reuse it
                // together with the current status.
                sort = "sellCount";
                requestSearch(sort, status);
                break;
            case R.id.tv_new_video:
                index = 1;
                sort = "price";
                requestSearch(sort, status);
                break;
            case R.id.frame_choose:
                showPopupWindow(frameMenu);
                break;
            case R.id.search:
                // Once the popup has been opened, the shown filter label is mapped into the status
                // field here, but this search passes null for both sort and status, so neither is
                // sent. The stored status is used only by later tab or popup searches.
                if (popText!=null && popText.getText()!=null){
                    String popTxt = lessonChoose.getText().toString();
                    if ("免费".equals(popTxt)) {
                        status = "1";
                    } else if ("收费".equals(popTxt)) {
                        status = "2";
                    }
                }
                requestSearch(null,null);
                break;
            default:
                break;
        }

        Utils.selectorUtils(tvList, index);


    }

    /**
     * 启动SearchVideoActivity，可以将teachingType和groupId设置为null
     *
     * @param context
     * @param teachingType
     * @param groupId
     */
    public static void start(Context context,
                             Integer teachingType,
                             String groupId) {
        // A null context is ignored. teachingType goes in as a Serializable extra, so null can be
        // passed.
        if (context != null) {
            Intent intent = new Intent(context, SearchVideoActivity.class);
            intent.putExtra("teachingType", teachingType);
            intent.putExtra("groupId", groupId);
            context.startActivity(intent);
        }
    }

    private void showPopupWindow(FrameLayout frameMenu) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_pop_lesson_choose, frameMenu, false);

        // A new popup is built on each open, sized to the filter frame's width and its own content
        // height. The field keeps the latest one so the option listener can dismiss it.
        popupWindow = new PopupWindow(view, frameMenu.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        popText = (TextView) view.findViewById(R.id.tv_pop_text);
        popText.setTextColor(Color.parseColor("#dd000000"));
        // The popup offers the option opposite to the current label. Status changes only when the
        // option is tapped.
        if ("免费".equals(lessonChoose.getText().toString())) {
            popText.setText("收费");
        } else if ("收费".equals(lessonChoose.getText().toString())) {
            popText.setText("免费");
        }
        // If the label is neither free nor paid, the popup keeps its layout text, and tapping it
        // neither sets status nor changes the request filter.
        popText.setOnClickListener(onClickListener);

        popupWindow.showAsDropDown(frameMenu);

    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Tapping the option copies it to the label and its status, and reruns the search with
            // the current sort and the new status.
            lessonChoose.setText(popText.getText());
            if ("免费".equals(popText.getText().toString())) {
                status = "1";
            } else if ("收费".equals(popText.getText().toString())) {
                status = "2";
            }
            requestSearch(sort, status);
            // The popup closes after the request has been started.
            popupWindow.dismiss();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        popupWindow = null;
        // mHandler checks this for null to skip responses that arrive after destruction.
        progressDialog = null;
    }
}
