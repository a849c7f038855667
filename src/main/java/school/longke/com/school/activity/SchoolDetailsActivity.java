/*
 * Shows one video store's page: a header with the store's logo, name, average score and video
 * count, then a list of its videos with sort labels for sales, price and score. Loading runs as a
 * chain. initDatas requests the store info, its parse posts MSG_FILL_DATAS, the handler requests
 * the video list, and that callback posts MSG_FILL_SHOP_DATAS, which builds the adapter and
 * header. Network callbacks run off the main thread and reach views only through mHandler or
 * runOnUiThread. Tapping a sort label fetches the list again, and MSG_NOTIFY swaps it into the
 * adapter.
 */
package school.longke.com.school.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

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
import school.longke.com.school.adapter.SchoolDetailsAdapter;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.inface.OnItemClickListener;
import school.longke.com.school.model.VideoSellBean;
import school.longke.com.school.model.VideoShopBean;
import school.longke.com.school.model.VideoStoreBean;
import school.longke.com.school.utils.Utils;

public class SchoolDetailsActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_title;
    private RecyclerView recyclerView;
    private ImageView bgBack;
    private ImageView noBgBack;
    private TextView titleName;
    private ImageView schoolBgPic;
    private ImageView schoolLogo;
    private TextView tv_sort_sell;
    private TextView tv_sort_price;
    private TextView tv_sort_score;
    /**
     * Height the scroll offset is measured against; while it is 0 or less, the scroll percent is
     * 0.
     */
    private int titleHeight;
    /**
     * Store id taken from the launching Intent. It is sent with the store, list and sort requests
     * and passed on to VideoDetailActivity.
     */
    private String fkVideoStoreId;
    private SchoolDetailsAdapter adapter;
    //合集实体类
    private VideoStoreBean.DataBean videoStoreData;
    //商家详情实体类
    private VideoShopBean.DataBean videoShopData;
    //视频列表实体类
    private VideoSellBean videoSellBean;
    //视频列表内的数据
    private List<VideoSellBean.DataBean.IDataBean> videoListData;

    /**
     * Message codes 2000 to 2002 drive the load chain and the sort refresh; scroll messages use
     * 100 plus a percent instead.
     */
    private final int MSG_NOTIFY = 2002;
    private final int MSG_FILL_SHOP_DATAS = 2001;
    private final int MSG_FILL_DATAS = 2000;
    private ProgressDialog progressDialog;
    /**
     * Created with the activity on the main thread, so handleMessage runs there; worker-thread
     * callbacks post here before touching views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_FILL_DATAS:
                    // Second step of the load chain, reached once store info is parsed; the reply
                    // arrives in requestVideoList.
                    FormBody.Builder videoListBuilder = new FormBody.Builder();
                    videoListBuilder.add("videoStoreId", fkVideoStoreId);
                    // Asks for every video in one page; the value sent is Integer.MAX_VALUE + "".
                    videoListBuilder.add("limit", String.valueOf(Integer.MAX_VALUE));
                    requestHttp(videoListBuilder, HttpUrl.VideoRoomList, requestVideoList);
                    break;
                case MSG_FILL_SHOP_DATAS:
                    // Final step: both the store and list beans are parsed by now, so the header
                    // built from them can be attached and the loading dialog closed.
                    adapter = new SchoolDetailsAdapter(videoListData);
                    recyclerView.setAdapter(adapter);
                    adapter.setHeaderView(getHeaderView());
                    progressDialog.dismiss();
                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            Intent intent = new Intent(SchoolDetailsActivity.this, VideoDetailActivity.class);
                            // position is looked up in videoListData, which is the list the
                            // adapter was last given.
                            VideoSellBean.DataBean.IDataBean iDataBean = videoListData.get(position);
                            String videoCourseId = iDataBean.getId();
                            intent.putExtra("videoCourseId", videoCourseId);
                            intent.putExtra("orgDetailId", fkVideoStoreId);
                            startActivity(intent);
                        }
                    });
                    break;
                case MSG_NOTIFY:
                    progressDialog.dismiss();
                    // Sort reply from requestHttp(FormBody). Only errcode 0 replaces the list;
                    // otherwise the current list stays on screen.
                    if (videoSortBean.getErrcode() == 0) {
                        System.out.println("***************************");
                        VideoSellBean.DataBean data = videoSortBean.getData();
                        List<VideoSellBean.DataBean.IDataBean> iData = data.getIData();
                        for (int i = 0; i < iData.size(); i++) {
                            System.out.println("**-------------------***");
                            System.out.println(iData.get(i).getName());
                        }
                        System.out.println("**-----................------***");
                        // Kept in step with the adapter so that item clicks look up the re-sorted
                        // list.
                        videoListData = iData;
                        adapter.notifyNewDatas(iData);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);
                // Scroll offset as a rounded percent of titleHeight. For example, offset 150 with
                // titleHeight 200 gives 75, so message 175 is sent; it matches no case in mHandler
                // and falls to default.
                int offset = recyclerView.computeVerticalScrollOffset();
                int percent;
                if (titleHeight > 0)
                    percent = Math.round(offset / (float) titleHeight * 100);
                else
                    percent = 0;


                mHandler.sendEmptyMessage(percent + 100);
            }
        });
    }

    @Override
    public void initView() {
        // The store logo, name and sort labels live in the list header, which getHeaderView
        // inflates later.
        setContentView(R.layout.activity_detail_school);
        bgBack = (ImageView) findViewById(R.id.iv_bg_back);
        noBgBack = (ImageView) findViewById(R.id.iv_back);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        initRecycler(recyclerView, new LinearLayoutManager(this));
    }

    @Override
    public void initDatas() {
        // Must be read before any request, because every form below adds it.
        fkVideoStoreId = getIntent().getStringExtra("fkVideoStoreId");
        System.out.println("" + fkVideoStoreId);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.progress_load_datas));
        // The dialog stays up until MSG_FILL_SHOP_DATAS ends the chain or a request fails.
        progressDialog.show();
        FormBody.Builder shopInfoBuilder = new FormBody.Builder();
        shopInfoBuilder.add("videoStoreId", fkVideoStoreId);
        requestHttp(shopInfoBuilder, HttpUrl.ShopDetail, requestShopInfo);

    }

    /**
     * Builds a POST from the form fields and enqueues it. OkHttp runs the callback on a worker
     * thread, so callbacks must not touch views directly.
     */
    private void requestHttp(FormBody.Builder builder, String url, Callback callback) {
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        okHttpClient.newCall(request).enqueue(callback);
    }

    private Callback requestShopInfo = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            // Failure arrives on a worker thread, so dismissing the dialog and showing the toast
            // are moved to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    toastUtils(getString(R.string.conn_error));
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // Reads the whole body as one string; the parse then posts the next step of the chain.
            String result = response.body().string();
            System.out.println(result + "商家");
            parseJsonShopInfo(result);
        }
    };
    //网络回调对象
    private Callback requestVideoList = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    toastUtils(getString(R.string.conn_error));
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // The reply is parsed before MSG_FILL_SHOP_DATAS is posted, so the handler sees
            // videoListData and videoSellBean filled.
            String result = response.body().string();
            parseJsonVideoList(result);
            mHandler.sendEmptyMessage(MSG_FILL_SHOP_DATAS);

        }
    };

    /**
     * 解析Json
     *
     * @param result
     */
    private void parseJsonShopInfo(final String result) {
        System.out.println("商家信息" + result);
        Gson gson = new Gson();
        // The same JSON is read twice: into the store bean for the user base, and into the shop
        // bean for the average score.
        VideoStoreBean videoStoreBean = gson.fromJson(result, VideoStoreBean.class);
        videoStoreData = videoStoreBean.getData();
        videoShopData = gson.fromJson(result, VideoShopBean.class).getData();
        // The list request is launched from the handler on the main thread rather than from this
        // worker thread.
        mHandler.sendEmptyMessage(MSG_FILL_DATAS);
    }

    /**
     * 解析Json
     *
     * @param result
     */
    private void parseJsonVideoList(String result) {
        System.out.println("视频列表" + result);
        Gson gson = new Gson();
        // The whole bean is kept because getHeaderView reads its total count, while only the item
        // list goes to the adapter.
        videoSellBean = gson.fromJson(result, VideoSellBean.class);
        videoListData = videoSellBean.getData().getIData();
        mHandler.sendEmptyMessage(MSG_FILL_SHOP_DATAS);
    }

    private View getHeaderView() {
        // Inflated against a throwaway FrameLayout with attach false, so layout params resolve
        // without giving the view a parent.
        View view = LayoutInflater.from(this).inflate(R.layout.item_header_school_details, new FrameLayout(this), false);

        //在headerView中找控件
        schoolBgPic = (ImageView) view.findViewById(R.id.iv_lesson_pic);
        schoolLogo = (ImageView) view.findViewById(R.id.iv_pic);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        TextView tv_score = (TextView) view.findViewById(R.id.tv_score);
        TextView tv_video_number = (TextView) view.findViewById(R.id.tv_video_number);

        schoolBgPic.setImageResource(R.mipmap.bg_video_shop);

        tv_sort_sell = (TextView) view.findViewById(R.id.tv_sort_sell);
        tv_sort_price = (TextView) view.findViewById(R.id.tv_sort_price);
        tv_sort_score = (TextView) view.findViewById(R.id.tv_sort_score);

        // List order sets the index that Utils.selectorUtils receives: 0 sales, 1 price, 2 score,
        // the same values onClick puts in index.
        textViewList = new ArrayList<>();
        textViewList.add(tv_sort_sell);
        textViewList.add(tv_sort_price);
        textViewList.add(tv_sort_score);

        Utils.selectorUtils(textViewList, 0);

        // Sales starts with flag 1, matching the initial sellState of 1.
        tv_sort_sell.setCompoundDrawables(null, null, getTextDrawableChange(1), null);
        tv_sort_sell.setOnClickListener(this);
        tv_sort_price.setOnClickListener(this);
        tv_sort_score.setOnClickListener(this);

        //设置显示图片的样式
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.mipmap.logo)
                .showImageOnFail(R.mipmap.logo)
                .showImageOnLoading(R.mipmap.logo)
                .build();
        //拿到商家个人信息方法
        VideoStoreBean.DataBean.UserBaseBean userBase = videoStoreData.getUserBase();
        // The photo path is appended to HttpUrl.BASE_URL. The options show the logo while loading,
        // on failure and for an empty URI.
        ImageLoader.getInstance().displayImage(HttpUrl.BASE_URL + userBase.getUserPhotoHead(), schoolLogo, options);
        tv_name.setText(userBase.getNickName());
        // Without a shop bean, the score shows as 0.
        if (videoShopData != null) {
            tv_score.setText(videoShopData.getAvgSroce());
        } else {
            tv_score.setText("0");
        }

        // The count comes from the list reply, not the store reply, so it needs videoSellBean
        // parsed first.
        tv_video_number.setText("" + videoSellBean.getData().getTotalCount());
        return view;
    }

    private List<TextView> textViewList;
    /**
     * Which sort label is highlighted: 0 sales, 1 price, 2 score.
     */
    int index = 0;
    String sortState;
    /**
     * Per-column sort states: 0 means inactive, while 1 and 2 alternate on taps. Tapping one
     * column resets the other two to 0.
     */
    int sellState = 1;
    int priceState = 0;
    int scoreState = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sort_sell:
                //销量排序
                index = 0;
                priceState = 0;
                scoreState = 0;
                // Trace: sellState starts at 1, so the first tap sends DESC and sets 2; the next
                // tap sends ASC and sets 1, and so on.
                if (sellState == 1 || sellState == 0) {
                    System.out.println("从高到低 1");
                    sortState = "DESC";
                    sellState = 2;
                    //重新拉取数据
                    FormBody formBody = new FormBody.Builder()
                            .add("sort", "sellCount")
                            .add("videoStoreId", fkVideoStoreId)
                            .add("sortType", sortState)
                            .build();
                    requestHttp(formBody);

                } else if (sellState == 2) {
                    System.out.println("从低到高 1");
                    sortState = "ASC";
                    sellState = 1;
                    //重新拉取数据
                    FormBody formBody = new FormBody.Builder()
                            .add("sort", "sellCount")
                            .add("videoStoreId", fkVideoStoreId)
                            .add("sortType", sortState)
                            .build();
                    requestHttp(formBody);

                }
                // The tapped column's icon follows its new state, and the other two columns show
                // flag 0.
                tv_sort_sell.setCompoundDrawables(null, null, getTextDrawableChange(sellState), null);
                tv_sort_price.setCompoundDrawables(null, null, getTextDrawableChange(0), null);
                tv_sort_score.setCompoundDrawables(null, null, getTextDrawableChange(0), null);
                break;
            case R.id.tv_sort_price:
                index = 1;
                sellState = 0;
                scoreState = 0;

                // Coming from another column, priceState is 0, so the first price tap always sorts
                // DESC.
                if (priceState == 1 || priceState == 0) {
                    System.out.println("从高到低 2");
                    sortState = "DESC";
                    priceState = 2;
                    FormBody formBody = new FormBody.Builder()
                            .add("sort", "price")
                            .add("videoStoreId", fkVideoStoreId)
                            .add("sortType", sortState)
                            .build();
                    requestHttp(formBody);

                } else if (priceState == 2) {
                    System.out.println("从低到高 2");
                    sortState = "ASC";
                    priceState = 1;
                    FormBody formBody = new FormBody.Builder()
                            .add("sort", "price")
                            .add("videoStoreId", fkVideoStoreId)
                            .add("sortType", sortState)
                            .build();
                    requestHttp(formBody);
                }
                tv_sort_sell.setCompoundDrawables(null, null, getTextDrawableChange(0), null);
                tv_sort_price.setCompoundDrawables(null, null, getTextDrawableChange(priceState), null);

                tv_sort_score.setCompoundDrawables(null, null, getTextDrawableChange(0), null);
                break;
            case R.id.tv_sort_score:
                index = 2;
                sellState = 0;
                priceState = 0;

                // Same cycle as price and sales: from 0 or 1, sort DESC and go to 2; from 2, sort
                // ASC and go to 1.
                if (scoreState == 1 || scoreState == 0) {
                    System.out.println("从高到低 3");
                    sortState = "DESC";

                    scoreState = 2;
                    FormBody formBody = new FormBody.Builder()
                            .add("sort", "score")
                            .add("videoStoreId", fkVideoStoreId)
                            .add("sortType", sortState)
                            .build();
                    requestHttp(formBody);
                } else if (scoreState == 2) {
                    System.out.println("从低到高 3");
                    sortState = "ASC";

                    scoreState = 1;
                    FormBody formBody = new FormBody.Builder()
                            .add("sort", "score")
                            .add("videoStoreId", fkVideoStoreId)
                            .add("sortType", sortState)
                            .build();
                    requestHttp(formBody);
                }
                tv_sort_sell.setCompoundDrawables(null, null, getTextDrawableChange(0), null);
                tv_sort_price.setCompoundDrawables(null, null, getTextDrawableChange(0), null);
                tv_sort_score.setCompoundDrawables(null, null, getTextDrawableChange(scoreState), null);

                break;
            default:
                break;
        }
        // Shown for the refetch and dismissed when MSG_NOTIFY arrives.
        progressDialog.show();
        Utils.selectorUtils(textViewList, index);
    }

    /**
     * Posts a sort form to the list endpoint through the base class's asyncHttp4Post, using the
     * same URL as the initial list load.
     */
    private void requestHttp(FormBody formBody) {
        asyncHttp4Post(HttpUrl.VideoRoomList, formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toastUtils(getString(R.string.conn_error));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                System.out.println(result);
                Gson gson = new Gson();
                // Written on a worker thread and read in the handler. The message is posted after
                // this assignment, so MSG_NOTIFY sees this result.
                videoSortBean = gson.fromJson(result, VideoSellBean.class);
                mHandler.sendEmptyMessage(MSG_NOTIFY);
            }
        });
    }

    private VideoSellBean videoSortBean;

    /**
     * 设置排序图片资源
     *
     * @return
     */
    @SuppressWarnings("deprecation")
    private Drawable getTextDrawableChange(int flag) {
        // Maps flag 0 to the neutral icon, 1 to icon_check_desc and 2 to icon_check_asc.
        Drawable drawable = null;
        if (flag == 0) {
            drawable = getResources().getDrawable(R.mipmap.icon_nomal);
        } else if (flag == 1) {
            drawable = getResources().getDrawable(R.mipmap.icon_check_desc);
        } else if (flag == 2) {
            drawable = getResources().getDrawable(R.mipmap.icon_check_asc);
        }
        // 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }
}
