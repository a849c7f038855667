/*
 * Builds the home screen: findView binds the widgets, then starts three independent POST requests
 * (banner carousel, hot courses, hot goods), wires the click handlers, fills a two-page ViewPager
 * and starts a location request. Each request callback parses its JSON with Gson into a model and
 * installs an adapter on its own view, so the responses can arrive in any order. Item clicks check
 * login through the stored "username" and open either a detail screen or UnLoginActivity. The
 * location callback stores the coordinates, shows the city and uploads the area code until one
 * upload succeeds. The search and cart buttons also register the stored user id as a JPush alias.
 */
package school.longke.com.school.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.xutils.http.RequestParams;
import org.xutils.x;

import school.longke.com.school.R;
import school.longke.com.school.activity.GoodsDetailsActivity;
import school.longke.com.school.activity.OnlineEducationActivity;
import school.longke.com.school.activity.ShoppingCarActivity;
import school.longke.com.school.activity.UnLoginActivity;
import school.longke.com.school.activity.VideoDetailActivity;
import school.longke.com.school.adapter.FragmentAdapter;
import school.longke.com.school.adapter.KeAdapter;
import school.longke.com.school.adapter.ShopAdapter;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.model.HomeShow;
import school.longke.com.school.model.HomeShowGoods;
import school.longke.com.school.model.LunBoModel;
import school.longke.com.school.utils.DirectoryNoScrollGridViewWhite;
import school.longke.com.school.utils.HttpCallBack;
import school.longke.com.school.utils.MyListView;
import school.longke.com.school.utils.SharedUtil;
import school.longke.com.school.utils.SlideShowView;

/**
 * Serves as its own click listener for the five views registered in setLister and as the AMap
 * location listener; onClick picks the action by view id.
 */
public class ShouYe extends BaseFragment implements View.OnClickListener, AMapLocationListener {

    ImageView hot1, hot2;
    SlideShowView slideShowView;
    /**
     * Banner image URLs, rebuilt from scratch on each successful banner response.
     */
    List<String> photoList;
    List<String> imageUris;
    RelativeLayout head;
    ScrollView scrollView;
    MyListView listview;
    DirectoryNoScrollGridViewWhite gridView;
    ImageView search, shoppingCar;
    TextView city;
    Intent intent;
    /**
     * Holds only the result of the most recent isLogin() call; every click handler calls isLogin()
     * again instead of reading this field.
     */
    private boolean isLogin = false;
    ViewPager viewPager;
    /**
     * Must stay the same list handed to ShopAdapter, because the grid click handler looks up the
     * item by its adapter position in this list.
     */
    List<HomeShowGoods.DataBean.IDataBean> goodList;
    ArrayList<Fragment> fragmentArrayList;
    private LunBoModel lunBoModel;
    private TextView mBaseUrl;
    /**
     * Banner items; photoList and paramList are built from this list in index order, so index i of
     * both lists refers to item i here.
     */
    private List<LunBoModel.DataBean.IDataBean> list;
    HomeShow homeShow;
    HomeShowGoods homeShowGoods;

    @Override
    public View initView() {
        // Inflated with no parent and not attached; the fragment machinery attaches the returned
        // root later.
        return LayoutInflater.from(getContext()).inflate(R.layout.shouyefragment, null, false);
    }

    /**
     * Same rule as goodList: the course click handler indexes this list by the adapter position,
     * so it must be the list given to KeAdapter.
     */
    List<HomeShow.DataBean.IDataBean> courseList;

    /**
     * The views must all be bound before data(), setLister(), setAdapter() and initLocation() run,
     * because those methods and their callbacks write to these widgets.
     */
    @Override
    protected void findView(View view) {
        mBaseUrl = (TextView) view.findViewById(R.id.base_url);
        slideShowView = (SlideShowView) view.findViewById(R.id.showview);
        listview = (MyListView) view.findViewById(R.id.mylistView);
        gridView = (DirectoryNoScrollGridViewWhite) view.findViewById(R.id.gridView);
        search = (ImageView) view.findViewById(R.id.search);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        head = (RelativeLayout) view.findViewById(R.id.head);
        // Starts the scroll view 20 pixels down from the top.
        scrollView.smoothScrollTo(0, 20);
        hot1 = (ImageView) view.findViewById(R.id.hot1);
        hot2 = (ImageView) view.findViewById(R.id.hot2);
        city = (TextView) view.findViewById(R.id.city);
        shoppingCar = (ImageView) view.findViewById(R.id.shoppingCar);
        // Lights the first indicator to match page 0, which is selected on the next line.
        hot1.setImageDrawable(getResources().getDrawable(R.mipmap.light));
        viewPager.setCurrentItem(0);
        data();
        setLister();
        setAdapter();
        initLocation();
    }

    /**
     * 判断是否登录
     */
    public boolean isLogin() {
        // Any stored value other than exactly the empty string counts as logged in; a null result
        // also counts, because "".equals(null) is false.
        isLogin = !"".equals(SharedUtil.getString(getContext(), "username"));
        return isLogin;
    }

    /**
     * onClick handles all five views and switches on the view id, so adding a view here also needs
     * a matching case there.
     */
    private void setLister() {
        search.setOnClickListener(this);
        shoppingCar.setOnClickListener(this);
        hot1.setOnClickListener(this);
        hot2.setOnClickListener(this);
        slideShowView.setOnClickListener(this);
    }

    public AMapLocationClientOption mLocationOption = null;
    private AMapLocationClient mlocationClient = null;

    /**
     * 初始化地图定位
     */
    private void initLocation() {
        //初始化client
        mlocationClient = new AMapLocationClient(getContext());
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        // Address data is required because onLocationChanged reads getCity() for the city label.
        mLocationOption.setNeedAddress(true);
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位一次
        mLocationOption.setOnceLocationLatest(true);
        mLocationOption.setInterval(2000);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        // 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
        // 注意设置合适的定位时间的间隔（最小间隔支持为1000ms），并且在合适时间调用stopLocation()方法来取消定位请求
        // 在定位结束后，在合适的生命周期调用onDestroy()方法
        // 在单次定位情况下，定位无论成功与否，都无需调用stopLocation()方法移除请求，定位sdk内部会移除
        //启动定位
        mlocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A null result is ignored silently; only an error code of 0 is treated as a usable fix.
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {//可在其中解析amapLocation获取相应内容。
                // Getter calls whose results are never assigned, like the formatted time below,
                // leave no state behind; only the stored coordinates, the region upload and the
                // city label have an effect.
                amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                amapLocation.getLatitude();//获取纬度
                amapLocation.getLongitude();//获取经度
                // Latitude is saved under "x" and longitude under "y" as decimal strings, for
                // example 39.9 becomes "39.9", for other screens to read back.
                SharedUtil.putString(context, "x", String.valueOf(amapLocation.getLatitude()));
                SharedUtil.putString(context, "y", String.valueOf(amapLocation.getLongitude()));
                // Sent on every fix; updateStudentRegion stops posting only after one upload has
                // succeeded.
                updateStudentRegion(amapLocation.getAdCode());
                Log.e("lll", amapLocation.getLongitude() + " ---- " + amapLocation.getLatitude());
                amapLocation.getAccuracy();//获取精度信息
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(amapLocation.getTime());
                df.format(date);//定位时间
                amapLocation.getAddress();//地址，如果option中设置isNeedAddress为false，则没有此结果，网络定位结果中会有地址信息，GPS定位不返回地址信息。
                Log.e("dd", amapLocation.getAddress());
                amapLocation.getCountry();//国家信息
                amapLocation.getProvince();//省信息
                amapLocation.getCity();//城市信息
                Log.e("ddd", amapLocation.getCity());
                city.setText(amapLocation.getCity());
                amapLocation.getDistrict();//城区信息
                amapLocation.getStreet();//街道信息
                amapLocation.getStreetNum();//街道门牌号信息
                amapLocation.getCityCode();//城市编码
                amapLocation.getAdCode();//地区编码
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }

    /**
     * The three requests are asynchronous and independent; each callback fills only its own view,
     * so a failure in one leaves the other two intact.
     */
    private void data() {
        allImage();//轮播图
        queryHostCourse(); //查询热门课程
        queryHostGoods();//查询热门商品
    }

    /**
     * Posts with no body parameters and builds two index-aligned lists from the response: three
     * items give photoList [p0, p1, p2] and paramList [h0, h1, h2]. Clicking slide i can then use
     * the html value at index i. startPlay runs last, after both lists and the click flag are set.
     */
    private void allImage() {
        RequestParams requestParams = new RequestParams(HttpUrl.LunBo);
        x.http().post(requestParams, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.e("qq", result);
                Gson gson = new Gson();
                lunBoModel = gson.fromJson(result, LunBoModel.class);
                list = lunBoModel.getData().getIData();
                photoList = new ArrayList<>();
                int i;
                // The loop variable i is declared outside so that the second loop can reuse it.
                for (i = 0; i < list.size(); i++) {
                    photoList.add(list.get(i).getPhotoUrl());
                }
                ArrayList<String> paramList = new ArrayList<>();
                for (i = 0; i < list.size(); i++) {
                    paramList.add(list.get(i).getHtml());
                }
                slideShowView.setIsSupportClickToDetail(true);
                slideShowView.setImageUris(photoList);
                slideShowView.setParamList(paramList);
                slideShowView.startPlay();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * 查询热门课程 listview
     */
    private void queryHostCourse() {
        // The course and goods requests post to the same endpoint and differ only in the "type"
        // body value, "videoCourse" here and "storeGood" in queryHostGoods.
        RequestParams requestParams = new RequestParams(HttpUrl.HomeShowList);
        requestParams.addBodyParameter("type", "videoCourse");
        x.http().post(requestParams, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                homeShow = gson.fromJson(result, HomeShow.class);
                courseList = homeShow.getData().getIData();
                KeAdapter adapter = new KeAdapter(context, courseList);
                listview.setAdapter(adapter);
                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Login is checked again on each click, so logging in after the list has
                        // loaded takes effect without reloading it.
                        if (isLogin()) {
                            Intent intent = new Intent(context, VideoDetailActivity.class);
                            intent.putExtra("videoCourseId", courseList.get(position).getVideoCourse().getId());
                            // Besides the intent extra, the course id is saved in shared
                            // preferences under "videoCourseId" for screens that are not started
                            // with this intent.
                            SharedUtil.putString(context, "videoCourseId", courseList.get(position).getVideoCourse().getId());
                            intent.putExtra("orgDetailId", courseList.get(position).getVideoCourse().getFkVideoStoreId());
                            startActivity(intent);
                        } else {
                            startActivity(new Intent(getContext(), UnLoginActivity.class));
                        }
                    }
                });
            }
            // A failed request is ignored, so the list keeps no adapter and shows nothing.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }
        });
    }

    /**
     * 推送
     */
    private static final int MSG_SET_ALIAS = 2000;
    /**
     * Each MSG_SET_ALIAS message carries the user id in obj. Handling it calls setAliasAndTags
     * with null tags and tagAliasCallback, so the result of every retry returns to that callback.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    //调用JPush API设置Alias
                    JPushInterface.setAliasAndTags(context, (String) msg.obj, null, tagAliasCallback);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only code 6002 is handled. It queues a new alias message 1000 * 60 = 60 000 ms later, with
     * the user id read again from shared preferences. All other codes are ignored. Because each
     * retry reports back here, retries repeat every minute for as long as the code stays 6002.
     */
    TagAliasCallback tagAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 6002:
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, SharedUtil.getString(getActivity(), "userid")), 1000 * 60);
                    break;
            }
        }
    };

    /**
     * Sets the alias directly and also queues an immediate MSG_SET_ALIAS, so each call sends the
     * same user id to setAliasAndTags twice, both times with tagAliasCallback.
     */
    private void setJpushAlias() {
        JPushInterface.setAliasAndTags(getActivity(), SharedUtil.getString(getActivity(), "userid"), null, tagAliasCallback);
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, SharedUtil.getString(getActivity(), "userid")));
    }

    /**
     * Fills the goods grid from the "storeGood" response. A click sends the item's storeGoodBase
     * id as "goodsId" when logged in; otherwise it opens the login prompt.
     */
    private void queryHostGoods() {
        RequestParams requestParams = new RequestParams(HttpUrl.HomeShowList);
        requestParams.addBodyParameter("type", "storeGood");
        x.http().post(requestParams, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("goods", result);
                Gson gson = new Gson();
                homeShowGoods = gson.fromJson(result, HomeShowGoods.class);
                goodList = homeShowGoods.getData().getIData();
                ShopAdapter shopAdapter = new ShopAdapter(context, goodList);
                gridView.setAdapter(shopAdapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (!isLogin()) {
                            startActivity(new Intent(getContext(), UnLoginActivity.class));
                        } else {
                            Intent intent = new Intent(context, GoodsDetailsActivity.class);
                            intent.putExtra("goodsId", goodList.get(position).getStoreGoodBase().getId());
                            startActivity(intent);
                        }
                    }
                });
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }
        });
    }

    /**
     * Uses the child fragment manager because FirstPage and SecondPage live inside this fragment.
     * On each page selection the page change listener lights the indicator for the selected page
     * and dims the other one.
     */
    private void setAdapter() { //viewpage 填充
        FragmentManager manager = getChildFragmentManager();
        fragmentArrayList = new ArrayList<>();
        fragmentArrayList.add(new FirstPage());
        fragmentArrayList.add(new SecondPage());
        FragmentAdapter adapter = new FragmentAdapter(manager, fragmentArrayList);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only positions 0 and 1 exist, matching the two fragments added above.
                switch (position) {
                    case 0:
                        hot1.setImageDrawable(getResources().getDrawable(R.mipmap.light));
                        hot2.setImageDrawable(getResources().getDrawable(R.mipmap.an));
                        break;
                    case 1:
                        hot2.setImageDrawable(getResources().getDrawable(R.mipmap.light));
                        hot1.setImageDrawable(getResources().getDrawable(R.mipmap.an));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dims both indicators on every click, including search, cart and banner clicks; the hot1
        // and hot2 cases then relight one of them.
        clear();
        switch (v.getId()) {
            case R.id.showview:
                if (!isLogin()) {
                    startActivity(new Intent(getContext(), UnLoginActivity.class));
                }
                // The current slide position is toasted whether or not the login screen was just
                // started.
                int pos = slideShowView.getCurrentPos();
                Toast.makeText(getActivity(), pos + "", Toast.LENGTH_SHORT).show();
                break;
            case R.id.search:

                if (isLogin()) {
                    // The alias is set before the screen opens, and only for logged-in users.
                    setJpushAlias();
                    startActivity(new Intent(getActivity(), OnlineEducationActivity.class));
                } else {
                    startActivity(new Intent(getContext(), UnLoginActivity.class));
                }

                break;
            case R.id.shoppingCar:
                if (!isLogin()) {
                    startActivity(new Intent(getContext(), UnLoginActivity.class));
                } else {
                    setJpushAlias();
                    startActivity(new Intent(getContext(), ShoppingCarActivity.class));
                }
                break;
            case R.id.hot1:
                // ViewPager fires no page-selected event when the page is already current, so this
                // line is what relights the indicator after clear() in that case.
                hot1.setImageDrawable(getResources().getDrawable(R.mipmap.light));
                viewPager.setCurrentItem(0);
                break;
            case R.id.hot2:
                hot2.setImageDrawable(getResources().getDrawable(R.mipmap.light));
                viewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * Sets both indicators to the dim image.
     */
    private void clear() {
        hot1.setImageDrawable(getResources().getDrawable(R.mipmap.an));
        hot2.setImageDrawable(getResources().getDrawable(R.mipmap.an));
    }

    /**
     * 更新学生区域
     */
    boolean isUpdateStudentRegion = false;
    /**
     * The flag starts false and is set only when an upload succeeds; until then, every location
     * fix with a non-blank stored "userid" posts again. A null or blank id skips the post without
     * setting the flag, so a fix that arrives after login can still upload.
     */
    private void updateStudentRegion(String regionCode) {
        if (!isUpdateStudentRegion) {
            String userId = SharedUtil.getString(context, "userid");
            if (null != userId && userId.trim().length() != 0) {
                RequestParams requestParams = new RequestParams(HttpUrl.updateStudentRegion);
                requestParams.addBodyParameter("userId", userId);
                requestParams.addBodyParameter("code", regionCode);
                x.http().post(requestParams, new HttpCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        // Only success stops further uploads; an error leaves the flag false, so
                        // the next fix retries.
                        isUpdateStudentRegion = true;
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                    }
                });
            }
        }
    }
}
