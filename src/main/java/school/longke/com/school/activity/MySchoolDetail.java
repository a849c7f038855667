/*
 * Shows one organisation's detail page, identified by the "fkOrgId" intent extra, and lets the
 * user follow it, chat with it and submit a registration form. initDatas starts four independent
 * xUtils HTTP posts: the organisation detail, its results, its courses and a chat token. Each
 * callback fills its own views when it returns, in no fixed order. searchOrg's callback gates
 * later actions: it stores the organisation's user id, sets isCustomerService and reveals the
 * share button, and the consult and follow clicks return early until it has run. The registration
 * form uses three chained single-column pickers for province, city and area, each loaded from the
 * server with the id chosen in the one before.
 */
package school.longke.com.school.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

import school.longke.com.school.MyApplication;
import school.longke.com.school.R;
import school.longke.com.school.adapter.SchoolRecuitResultAdapter;
import school.longke.com.school.adapter.TeachResultAdapter;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.http.MyCallBack;
import school.longke.com.school.http.MyParams;
import school.longke.com.school.model.AreaListBean;
import school.longke.com.school.model.CallBaseModel;
import school.longke.com.school.model.CityListBean;
import school.longke.com.school.model.Ke;
import school.longke.com.school.model.OrgDetail;
import school.longke.com.school.model.PrivinceListBean;
import school.longke.com.school.model.RecruitInfoBean;
import school.longke.com.school.model.RequirementGroup;
import school.longke.com.school.model.SchoolDetail;
import school.longke.com.school.utils.HttpCallBack;
import school.longke.com.school.utils.SharedUtil;
import school.longke.com.school.utils.SlideShowView;
import school.longke.com.school.utils.SpanStrUtils;

public class MySchoolDetail extends BaseActivity implements View.OnClickListener {

    boolean flag = true;
    /**
     * Set by connect's onTokenIncorrect before it asks for a new token, so each instance of this
     * activity refetches at most once.
     */
    private boolean tokenRefetched;

    Intent intent;
    List<String> imageUris;
    /**
     * Courses shown in the recuit list: the first five from SchoolList, or none when the server
     * returns fewer than five.
     */
    List<Ke> allList;
    /**
     * Results shown in the two-column grid: the first four from EduResult, or none when fewer than
     * four come back.
     */
    List<SchoolDetail> list;
    List<Ke> keList;
    List<SchoolDetail> detailList;
    SlideShowView slideShowView;

    LinearLayout schoolintro;
    LinearLayout schoolinstitution;
    LinearLayout schoolresultshow;
    LinearLayout schoolrecuit;
    RecyclerView recyclerView;
    RecyclerView recuitRecyclerView;
    TextView title;
    TextView consult;
    TextView attention;

    TextView distance;
    TextView address;
    TextView mShare;// 分享
    // 滚动视图
    ScrollView scrollView;
    // 报名信息
    private TextView submit;
    private EditText name;
    private EditText age;
    private EditText tel;
    private EditText wx;
    private EditText course;
    private EditText near;
    private EditText note;

    private TextView city;
    private RelativeLayout city_rel;
    /**
     * Set when the city picker scrolls and when a city is confirmed; any non-null value unlocks
     * the area picker in onClick.
     */
    private String currentCityId;
    private String currentCity;
    List<CityListBean.DataBean.IDataBean> listC;


    private TextView province;
    private RelativeLayout privince_rel;
    List<PrivinceListBean.DataBean.IDataBean> listP;
    /**
     * Becomes non-null as soon as the province picker opens, because showProvincePickView seeds it
     * from index 10, so the city picker is unlocked even if the user closes the province picker
     * without confirming.
     */
    private String currentProvinceId;
    /**
     * Province, city and area names, not ids, are what submit checks and sends; setInfo can fill
     * these names without touching any id.
     */
    private String currentPrivince;


    private TextView area;
    private RelativeLayout area_rel;
    List<List<String>> listCity;
    List<String> listPrivince;
    private String currentAreaId, currentArea;
    List<AreaListBean.DataBean.IDataBean> listA;
    /**
     * Each show*PickView builds a fresh picker and replaces this reference.
     */
    OptionsPickerView pvOptions;


    // 宣传视频入口
    LinearLayout mSchoolVideo;
    // 宣传视频地址
    String mVideoUrl;
    // 读取上次的报名信息
    private TextView write;

    // 定位信息
    private double lat;
    private double lng;
    /**
     * dist rounded to two decimal places of metres, then shown in kilometres by searchOrg.
     */
    private double juli;
    /**
     * Straight-line distance in metres from AMapUtils.calculateLineDistance.
     */
    private float dist;
    private Double dis;

    // 分享相关
    String mStrSchoolTitle;// 分享主标题
    String mStrSchoolSubtitle;// 分享子标题
    // 咨询、关注
    LinearLayout ll_school_zixun;
    LinearLayout ll_school_attention;
    // 当前机构是否为客服
    private Boolean isCustomerService = null;
    // 当前机构ID
    private String mOrgId = null;

    // 高德定位
    public AMapLocationClientOption mLocationOption = null;
    private AMapLocationClient mlocationClient = null;

    @SuppressLint("WrongViewCast")
    @Override
    public void initView() {
        setContentView(R.layout.activity_school_detail);


        recuitRecyclerView = (RecyclerView) findViewById(R.id.school_recuitRecyclerView);
        initRecycler(recuitRecyclerView, new LinearLayoutManager(this));

        recyclerView = (RecyclerView) findViewById(R.id.school_resultRecyclerView);
        initRecycler(recyclerView, new GridLayoutManager(this, 2));

        title = (TextView) findViewById(R.id.school_detail_title);

        scrollView = (ScrollView) findViewById(R.id.scrollView);

        scrollView.smoothScrollTo(0, 20);

        slideShowView = (SlideShowView) findViewById(R.id.slideview);

        schoolintro = (LinearLayout) findViewById(R.id.ll_school_intro);

        schoolinstitution = (LinearLayout) findViewById(R.id.ll_school_institution);

        schoolresultshow = (LinearLayout) findViewById(R.id.ll_school_result_show);

        schoolrecuit = (LinearLayout) findViewById(R.id.ll_school_recuit);

        ll_school_zixun = (LinearLayout) findViewById(R.id.ll_school_zixun);
        ll_school_attention = (LinearLayout) findViewById(R.id.ll_school_attention);


        consult = (TextView) findViewById(R.id.txt_consult);
        attention = (TextView) findViewById(R.id.txt_attention);

        distance = (TextView) findViewById(R.id.tv_distance);
        address = (TextView) findViewById(R.id.school_address);
        // 宣传视频入口
        mSchoolVideo = (LinearLayout) findViewById(R.id.ll_school_video);
        mShare = (TextView) findViewById(R.id.tv_share);
        // Hidden until searchOrg succeeds, so sharing cannot start before mStrSchoolTitle and
        // mStrSchoolSubtitle are stored.
        mShare.setVisibility(View.GONE);

        //报名信息
        name = (EditText) findViewById(R.id.name);
        age = (EditText) findViewById(R.id.age);
        tel = (EditText) findViewById(R.id.tel);
        wx = (EditText) findViewById(R.id.wx);
        course = (EditText) findViewById(R.id.course);
        near = (EditText) findViewById(R.id.near);
        note = (EditText) findViewById(R.id.note);
        city = (TextView) findViewById(R.id.city);
        province = (TextView) findViewById(R.id.privince);
        area = (TextView) findViewById(R.id.area);
        submit = (TextView) findViewById(R.id.submit);
        city_rel = (RelativeLayout) findViewById(R.id.city_rel_city);
        privince_rel = (RelativeLayout) findViewById(R.id.city_rel_privince);
        area_rel = (RelativeLayout) findViewById(R.id.city_rel_arae);
        write = (TextView) findViewById(R.id.write);


        // Runs last because it attaches listeners to the views found above; each of those fields
        // must already be non-null.
        setLister();
    }

    @Override
    public void initDatas() {

        // Created here rather than in EduResult and SchoolList so the adapters built in those
        // callbacks bind to lists that exist before any response arrives.
        list = new ArrayList<>();
        allList = new ArrayList<>();
        // Read before the requests below, which each send it as orgId; share and submit later
        // refuse to run while it is empty.
        mOrgId = getIntent().getStringExtra("fkOrgId");
        searchOrg();
        EduResult();

        SchoolList();

        getToken();
    }


    /**
     * Posts OrgList with status "1" for this organisation, parses data.iData into Ke objects and
     * binds allList to the recuit list, where a click opens LessonDetailActivity with that
     * course's id.
     */
    private void SchoolList() {
        keList = new ArrayList<>();
        RequestParams requestParams1 = new RequestParams(HttpUrl.OrgList);
        requestParams1.addBodyParameter("orgId", mOrgId);
        requestParams1.addBodyParameter("status", "1");
        final Gson gson1 = new Gson();
        x.http().post(requestParams1, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("result aaa", result);
                try {
                    JSONObject object = new JSONObject(result);
                    JSONArray jsonArray = object.getJSONObject("data").getJSONArray("iData");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        keList.add(gson1.fromJson(jsonArray.get(i).toString(), Ke.class));
                        Log.e("aa", keList.size() + "");
                    }
                    // Only the first five are copied, and only when at least five arrived: with 3
                    // courses allList stays empty and the list shows nothing; with 8, items 0 to 4
                    // show.
                    if (keList.size() >= 5) {
                        allList.add(keList.get(0));
                        allList.add(keList.get(1));
                        allList.add(keList.get(2));
                        allList.add(keList.get(3));
                        allList.add(keList.get(4));
                    }
                    final SchoolRecuitResultAdapter recuitResultAdapter = new SchoolRecuitResultAdapter(context, allList);

                    recuitRecyclerView.setAdapter(recuitResultAdapter);
                    recuitResultAdapter.setOnItemClickListener(new SchoolRecuitResultAdapter.onRecyclerViewItemClickListener() {
                        @Override
                        public void onItemClick(View v, int position) {
                            intent = new Intent(context, LessonDetailActivity.class);
                            // position indexes allList, the same list the adapter was built with.
                            intent.putExtra("courseId", allList.get(position).getId());
                            startActivity(intent);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * Posts ResultList for this organisation, parses data.iData into SchoolDetail objects and
     * binds list to the two-column grid, where a click opens the result detail.
     */
    private void EduResult() {
        detailList = new ArrayList<>();
        RequestParams requestParams = new RequestParams(HttpUrl.ResultList);
        requestParams.addBodyParameter("orgId", mOrgId);
        x.http().post(requestParams, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("rrr", result);
                Gson gson = new Gson();
                JSONObject object = null;
                try {
                    object = new JSONObject(result);
                    JSONArray array = object.getJSONObject("data").getJSONArray("iData");
                    for (int i = 0; i < array.length(); i++) {
                        detailList.add(gson.fromJson(array.get(i).toString(), SchoolDetail.class));
                        Log.e("ss", detailList.size() + " ");
                    }
                    // Copies the first four only when at least four arrived: 2 results leave the
                    // grid empty, 6 results show items 0 to 3.
                    if (detailList.size() >= 4) {
                        list.add(detailList.get(0));
                        list.add(detailList.get(1));
                        list.add(detailList.get(2));
                        list.add(detailList.get(3));
                    }

                    TeachResultAdapter adapter = new TeachResultAdapter(context, list);
                    recyclerView.setAdapter(adapter);
                    adapter.setOnItemClickListener(new TeachResultAdapter.onRecyclerViewItemClickListener() {
                        @Override
                        public void onItemClick(View v, int position) {
                            //活动结果详情
                            intent = new Intent(context, MyActivityResultDetailActivity.class);
                            // position indexes list, the list given to TeachResultAdapter.
                            intent.putExtra("resultId", list.get(position).getId());
                            startActivity(intent);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });


    }

    // 获取各机构的详情信息
    private void searchOrg() {
        // The callback fills address, title, distance, carousel and follow text, then stores what
        // share, video, consult and follow depend on; the gating fields are written last, so an
        // exception earlier in the callback leaves them unset.
        RequestParams params = new RequestParams(HttpUrl.OrgSearch);
        params.addBodyParameter("orgId", mOrgId);
        params.addBodyParameter("userId", SharedUtil.getString(context, "userid"));
        x.http().post(params, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("orgsea", result);
                Gson gson = new Gson();
                final OrgDetail org = gson.fromJson(result, OrgDetail.class);
                address.setText(org.getData().getLocation());
                // Saved under "id" so the follow click can send it as toUserId; it is the
                // organisation's user id, which need not equal mOrgId.
                SharedUtil.putString(context, "id", org.getData().getUserBase().getId());
                title.setText(org.getData().getUserBase().getNickName());

                //利用高德工具类计算两点之间的距离
                /**
                 * AMapUtils第一个参数是我们的位置，第二个是学校地址
                 */
                Log.e("aa", org.getData().getUserBase().getX() + " ********** " + org.getData().getUserBase().getY());
                // The user's position comes from the "x" and "y" preferences; if either is not a
                // numeric string Double.valueOf throws, ending this callback before the carousel,
                // follow state and isCustomerService are set.
                dist = AMapUtils.calculateLineDistance(new LatLng(Double.valueOf(SharedUtil.getString(context, "x")), Double.valueOf(SharedUtil.getString(context, "y"))),
                        new LatLng(org.getData().getUserBase().getX(), org.getData().getUserBase().getY()));

                BigDecimal bigDecs = new BigDecimal(dist);
                juli = bigDecs.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();


                DecimalFormat df = new DecimalFormat("0.00");
                String data = "距离:" + df.format(juli / 1000) + "km";

                // "距离:" is three characters, so the span runs from index 3 up to the last "k" and
                // colours only the number, e.g. "1.23" in "距离:1.23km".
                SpannableString str = SpanStrUtils.colorSpan(data, 3, data.lastIndexOf("k"), getResources().getColor(R.color.orange), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                distance.setText(str);


                //slideshowview
                imageUris = new ArrayList<>();
                // A null carousel list leaves the slideshow untouched; an empty list passes it an
                // empty uri list.
                if (org.getData().getOrgCarouselList() != null) {
                    for (int i = 0; i < org.getData().getOrgCarouselList().size(); i++) {
                        imageUris.add(org.getData().getOrgCarouselList().get(i).getLocation());
                    }
                    slideShowView.setImageUris(imageUris);
                    slideShowView.setParamList(imageUris);
                }

                // Only 1 and 0 are mapped; any other value keeps the label the layout already
                // shows.
                if (org.getData().getIsAttention() == 1) {
                    attention.setText("已关注");
                } else if (org.getData().getIsAttention() == 0) {
                    attention.setText("关注");
                }
                // Kept for SchoolIndexShareActivity when the share button is tapped.
                mStrSchoolTitle = org.getData().getUserBase().getNickName();
                mStrSchoolSubtitle = org.getData().getUserBase().getIntro();
                // 是否是客服
                isCustomerService = org.getData().getUserBase().getStatus() == 99;
                // Read by the video click, which does nothing while this is null or empty.
                mVideoUrl = org.getData().getVideoUrl();
                // Shown only now, after the share titles above are stored.
                mShare.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * Every view is routed to this activity's onClick, which dispatches on view id.
     */
    public void setLister() {
        schoolintro.setOnClickListener(this);
        schoolinstitution.setOnClickListener(this);
        schoolresultshow.setOnClickListener(this);
        schoolrecuit.setOnClickListener(this);

        consult.setOnClickListener(this);
        attention.setOnClickListener(this);
        mSchoolVideo.setOnClickListener(this);
        mShare.setOnClickListener(this);
        submit.setOnClickListener(this);

        city_rel.setOnClickListener(this);
        privince_rel.setOnClickListener(this);
        area_rel.setOnClickListener(this);
        write.setOnClickListener(this);

    }

    // 添加与当前机构的会话
    public void addConstration() {
        // Registers a conversation between the current user and mOrgId on the server; the response
        // is only logged. checkOrgId calls it right before opening a private chat.
        RequestParams requestParams = new RequestParams(HttpUrl.AddHuiHua);
        requestParams.addBodyParameter("fkUserId", SharedUtil.getString(context, "userid"));
        requestParams.addBodyParameter("fkFriendUserId", mOrgId);
        x.http().post(requestParams, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.e("ss", result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * Requests a chat token for the stored user id and name, saves it under "token" and hands it
     * to connect. Called from initDatas and at most once more from onTokenIncorrect.
     */
    public void getToken() {
        RequestParams requestParams = new RequestParams(HttpUrl.getToken);
        requestParams.addBodyParameter("userId", SharedUtil.getString(context, "userid"));
        requestParams.addBodyParameter("name", SharedUtil.getString(context, "username"));
        requestParams.addBodyParameter("portraitUri", "dd");
        x.http().post(requestParams, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.e("token", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                    SharedUtil.putString(context, "token", jsonObject1.getString("token"));
                    // A response without data.token throws JSONException, so connect is not
                    // reached.
                    connect(jsonObject1.getString("token"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }


    private void connect(String token) {

        // Connects only when running in the process whose name matches the package name; in any
        // other process the token is dropped.
        if (getApplicationInfo().packageName.equals(MyApplication.getCurProcessName(context))) {

            RongIMClient.connect(token, new RongIMClient.ConnectCallback() {

                @Override
                public void onTokenIncorrect() {

                    Log.e("LoginActivity", "--onTokenIncorrect");
                    // A rejected token fetches a new one once, which calls connect again; a
                    // second rejection ends there.
                    if (!tokenRefetched) {
                        tokenRefetched = true;
                        getToken();
                    }
                }

                @Override
                public void onSuccess(String userid) {
                    // Success and error are only logged; nothing on this screen waits for the
                    // connection.
                    Log.e("LoginActivity", "--onSuccess---" + userid);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Log.e("LoginActivity", "--onError" + errorCode);
                }
            });
        }
    }

    /**
     * 检查属于哪个机构
     */
    private void checkOrgId() {
        // isCustomerService stays null until searchOrg succeeds, so consult taps before then
        // return without showing the dialog.
        if (isCustomerService == null || mOrgId == null) return;
        // Closed again in onAfter.
        showProgressDialog();
        String url = HttpUrl.QueryConsultById;
        asyncHttp4Post(url, MyParams.create("orgId", mOrgId).build(), new MyCallBack<RequirementGroup>() {

            @Override
            public TypeToken getType() {
                return new TypeToken<CallBaseModel<RequirementGroup>>() {
                };
            }

            @Override
            public void onResponse(RequirementGroup data) {
                // A null group opens no chat; the dialog is still closed by onAfter.
                if (data != null) {
                    String orgId = data.getId();
                    String orgName = "在线咨询";
                    // A matching id means the organisation answers its own consultations: a server
                    // conversation is added and a private chat opens; otherwise a customer-service
                    // chat opens with the returned group id.
                    if (TextUtils.equals(orgId, mOrgId)) {
                        // 添加会话
                        addConstration();
                        if (RongIM.getInstance() != null) {
                            RongIM.getInstance().startPrivateChat(getThis(), orgId, orgName);
                        }
                    } else {
                        if (RongIM.getInstance() != null) {
                            RongIM.getInstance().startCustomerServiceChat(MySchoolDetail.this.getThis(), orgId, orgName, null);
                        }
                    }
                }
            }

            @Override
            public void onError(String msg) {

            }

            @Override
            public void onAfter() {
                super.onAfter();
                closeProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View view) {

        // Navigation rows pass fkOrgId straight from the intent, the same value stored in mOrgId.
        switch (view.getId()) {
            case R.id.tv_share:
                // Logs the analytics event before the share screen opens, even when mOrgId is
                // empty and nothing opens.
                MobclickAgent.onEvent(this, "01");
                if (!TextUtils.isEmpty(mOrgId)) {
                    SchoolIndexShareActivity.start(getThis(), mOrgId, mStrSchoolTitle, mStrSchoolSubtitle);
                }
                break;

            case R.id.ll_school_intro:
                intent = new Intent(getApplicationContext(), MySchoolIntroduction.class);
                intent.putExtra("fkOrgId", getIntent().getStringExtra("fkOrgId"));
                startActivity(intent);
                break;
            case R.id.ll_school_video:
                // Stays inert until searchOrg has stored a non-empty video URL.
                if (!TextUtils.isEmpty(mVideoUrl)) {
                    WebFenxiaoActivity.start(getThis(), "宣传视频", mVideoUrl);
                }
                break;

            case R.id.ll_school_institution:
                intent = new Intent(getApplicationContext(), MyExerciseList.class);
                Log.e("org", getIntent().getStringExtra("fkOrgId"));
                intent.putExtra("fkOrgId", getIntent().getStringExtra("fkOrgId"));
                startActivity(intent);
                break;
            case R.id.ll_school_result_show:
                intent = new Intent(getApplicationContext(), MyActivityResultShow.class);
                intent.putExtra("fkOrgId", getIntent().getStringExtra("fkOrgId"));
                startActivity(intent);
                break;
            case R.id.ll_school_recuit:
                intent = new Intent(getApplicationContext(), MySchoolRecuit.class);
                intent.putExtra("fkOrgId", getIntent().getStringExtra("fkOrgId"));
                startActivity(intent);
                break;


            case R.id.write:
                // Fetches the current user's most recent registration and copies it into the form
                // through setInfo.
                RequestParams paramsWrite = new RequestParams(HttpUrl.GET_RECUIT_INFO_BY_USERID_LAST);
                paramsWrite.addBodyParameter("userId", SharedUtil.getString(context, "userid"));
                x.http().post(paramsWrite, new HttpCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        Log.e("ss result", result);
                        try {
                            Gson gson = new Gson();
                            RecruitInfoBean lastInfobean = gson.fromJson(result, RecruitInfoBean.class);
                            // Null data means the user has not registered before, so the form is
                            // left as it is and a toast says so.
                            if (lastInfobean.getData() != null) {
                                setInfo(lastInfobean);

                            } else {
                                Toast.makeText(context, "您目前还没有提交过报名信息", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {

                    }
                });
                break;
            case R.id.city_rel_privince:

                queryProvinces();
                break;
            case R.id.city_rel_city:
                // currentProvinceId is set once the province picker opens, so opening it is enough
                // to pass this check.
                if (currentProvinceId == null) {
                    Toast.makeText(this, "请先选择省份", Toast.LENGTH_SHORT).show();
                    break;
                }
                queryCitys(currentProvinceId);
                break;
            case R.id.city_rel_arae:
                // Cities and areas are loaded by parent id, so both ids must exist before areas
                // can be queried.
                if (currentProvinceId == null || currentCityId == null) {
                    Toast.makeText(this, "请先选择省份和城市", Toast.LENGTH_SHORT).show();
                    break;
                }
                queryAreas(currentCityId);
                break;

            case R.id.submit:
                // Without mOrgId the registration cannot name its organisation, so nothing is
                // sent.
                if (TextUtils.isEmpty(mOrgId)) {
                    Toast.makeText(this, "无法获取当前机构信息", Toast.LENGTH_SHORT).show();
                    break;
                }
                String nameStr = name.getText().toString();
                String ageStr = age.getText().toString();
                String telStr = tel.getText().toString();
                String wxStr = wx.getText().toString();
                String courseStr = course.getText().toString();
                String nearByStr = near.getText().toString();
                String noteStr = note.getText().toString();


                // Fields are checked in order and the first empty one stops the submit with its
                // own toast; note is the only optional field.
                if (TextUtils.isEmpty(nameStr)) {
                    Toast.makeText(this, "请填写姓名", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (TextUtils.isEmpty(ageStr)) {
                    Toast.makeText(this, "请填写年龄", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (TextUtils.isEmpty(telStr)) {
                    Toast.makeText(this, "请填写电话", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (TextUtils.isEmpty(wxStr)) {
                    Toast.makeText(this, "请填写微信", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (TextUtils.isEmpty(courseStr)) {
                    Toast.makeText(this, "请填写课程", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Checks the stored names, not the ids, so a form filled by setInfo passes without
                // any picker being used.
                if (TextUtils.isEmpty(currentPrivince) || TextUtils.isEmpty(currentCity) || TextUtils.isEmpty(currentArea)) {
                    Toast.makeText(this, "请选择省市区", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (TextUtils.isEmpty(nearByStr)) {
                    Toast.makeText(this, "请填写哪里距离您最近", Toast.LENGTH_SHORT).show();
                    break;
                }


                final RequestParams paramsInfo = new RequestParams(HttpUrl.ADD_RECUIT_INFO);
                paramsInfo.addBodyParameter("userId", SharedUtil.getString(context, "userid"));
                paramsInfo.addBodyParameter("orgId", mOrgId);
                paramsInfo.addBodyParameter("name", nameStr);
                paramsInfo.addBodyParameter("age", ageStr);
                paramsInfo.addBodyParameter("tel", telStr);
                paramsInfo.addBodyParameter("wx", wxStr);
                paramsInfo.addBodyParameter("course", courseStr);
                // Joined with "_": province P, city C and area A give "P_C_A", the form setInfo
                // later splits back into three parts.
                paramsInfo.addBodyParameter("cityInfo", currentPrivince + "_" + currentCity + "_" + currentArea);
                paramsInfo.addBodyParameter("near", nearByStr);
                paramsInfo.addBodyParameter("note", noteStr);
                x.http().post(paramsInfo, new HttpCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        Log.e("ss result", result);
                        try {
                            // Shown for any successful HTTP response; the body is only logged.
                            Toast.makeText(context, "报名成功", Toast.LENGTH_SHORT).show();

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {

                    }
                });
                break;
            case R.id.txt_consult:
                // Opens a chat only after searchOrg has finished; see checkOrgId.
                checkOrgId();
                break;
            case R.id.txt_attention: // 关注
                // Nothing happens until searchOrg has stored this organisation's user id.
                if (isCustomerService == null) break;
                // This second OrgSearch only refreshes the address; it runs in parallel with the
                // follow request below.
                RequestParams params = new RequestParams(HttpUrl.OrgSearch);
                params.addBodyParameter("orgId", getIntent().getStringExtra("fkOrgId"));
                params.addBodyParameter("userId", SharedUtil.getString(context, "userid"));
                x.http().post(params, new HttpCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        final OrgDetail org = gson.fromJson(result, OrgDetail.class);


                        address.setText(org.getData().getLocation());
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {

                    }
                });

                RequestParams params1 = new RequestParams(HttpUrl.ADDATTENTION);
                params1.addBodyParameter("fromUserId", SharedUtil.getString(context, "userid"));
                // "id" is the organisation's user id stored by searchOrg.
                params1.addBodyParameter("toUserId", SharedUtil.getString(context, "id"));
                // Sent as GET, unlike the POSTs elsewhere in this class.
                x.http().get(params1, new HttpCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        Log.e("ss result", result);
                        try {
                            JSONObject object = new JSONObject(result);
                            // The label changes for any JSON response, before "msg" is read; a
                            // body without "msg" still leaves the label at "已关注".
                            attention.setText("已关注");
                            Toast.makeText(context, object.getString("msg"), Toast.LENGTH_SHORT).show();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {

                    }
                });


                break;

        }
    }

    private void setInfo(RecruitInfoBean lastInfobean) {
        // Example: "P_C_A" gives three parts and sets the three names; a value such as "P_C" or
        // one with an extra "_" gives another count, so the names keep their current values while
        // the three views are still set from them.
        String[] cityInfos = lastInfobean.getData().getCityInfo().split("_");
        if (cityInfos != null && cityInfos.length == 3) {
            currentPrivince = cityInfos[0];
            currentCity = cityInfos[1];
            currentArea = cityInfos[2];
        }
        // Only names are restored; currentProvinceId, currentCityId and currentAreaId are left as
        // they were, so the city and area pickers still need a province and city chosen first.
        name.setText(lastInfobean.getData().getName());
        age.setText(lastInfobean.getData().getAge());
        tel.setText(lastInfobean.getData().getTel());
        wx.setText(lastInfobean.getData().getWx());
        course.setText(lastInfobean.getData().getCourse());
        province.setText(currentPrivince);
        city.setText(currentCity);
        area.setText(currentArea);
        near.setText(lastInfobean.getData().getNear());
        note.setText(lastInfobean.getData().getNote());


    }


    private void showProvincePickView(List<PrivinceListBean.DataBean.IDataBean> options1Items,
                                      List<List<PrivinceListBean.DataBean.IDataBean>> options2Items,
                                      List<List<List<PrivinceListBean.DataBean.IDataBean>>> options3Items) {

        // A single column built from options1Items; the listeners index listP, which
        // queryProvinces passes in as that same list.
        pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                currentProvinceId = listP.get(options1).getProvincesId();
                currentPrivince = listP.get(options1).getProvinces();
                province.setText(currentPrivince);
                // Only the displayed city and area text is cleared; currentCity, currentArea and
                // their ids keep their values until a new city or area is picked.
                city.setText("");
                area.setText("");
            }
        })
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                        // Scrolling updates only the id, which is enough to unlock the city
                        // picker; the name is set only when a province is confirmed.
                        currentProvinceId = listP.get(options1).getProvincesId();
                    }
                })

                .build();

        pvOptions.setPicker(options1Items, null, null);
        // Opens on index 10 and stores that entry's id at once, so listP must hold at least 11
        // entries or get throws before the picker shows.
        pvOptions.setSelectOptions(10);
        currentProvinceId = listP.get(10).getProvincesId();
        pvOptions.show();
    }

    private void showAreaPickView(List<AreaListBean.DataBean.IDataBean> options1Items,
                                  List<List<AreaListBean.DataBean.IDataBean>> options2Items,
                                  List<List<List<AreaListBean.DataBean.IDataBean>>> options3Items) {

        // queryAreas passes null for the second and third lists, so the picker shows one column
        // indexed into listA.
        pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                currentAreaId = listA.get(options1).getAreaId();
                currentArea = listA.get(options1).getArea();
                area.setText(currentArea);
            }
        })
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                        // Scrolling records the area id; the area name shown and submitted changes
                        // only on confirm.
                        currentAreaId = listA.get(options1).getAreaId();
                    }
                })

                .build();

        pvOptions.setPicker(options1Items, options2Items, null);
        pvOptions.show();


    }


    private void showCityPickView(List<CityListBean.DataBean.IDataBean> options1Items,
                                  List<List<CityListBean.DataBean.IDataBean>> options2Items,
                                  List<List<List<CityListBean.DataBean.IDataBean>>> options3Items) {

        // queryCitys passes null for the second and third lists, so the picker shows one column
        // indexed into listC.
        pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                currentCityId = listC.get(options1).getCityId();
                currentCity = listC.get(options1).getCity();
                city.setText(currentCity);
                // A newly confirmed city clears the area text, since the areas belong to the
                // previous city.
                area.setText("");
            }
        })
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                        // Scrolling alone records the id, which is what unlocks the area picker.
                        currentCityId = listC.get(options1).getCityId();
                    }
                })
                .build();

        pvOptions.setPicker(options1Items, options2Items, null);
        pvOptions.show();
    }

    /**
     * Loads all provinces each time the province row is tapped, then opens the province picker on
     * the fresh list.
     */
    public void queryProvinces() {
        RequestParams requestParams = new RequestParams(HttpUrl.queryProvinces);
        x.http().post(requestParams, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.e("ss", result);
                Gson gson = new Gson();
                PrivinceListBean detail = gson.fromJson(result, PrivinceListBean.class);
                //封装省份数据
                if (listP != null) {
                    // The previous response's list is emptied before listP points at the new one.
                    listP.clear();
                }
                listP = detail.getData().getIData();

                // listPrivince is rebuilt from the province names of this response each time.
                if (listPrivince == null) {
                    listPrivince = new ArrayList<>();

                } else {
                    listPrivince.clear();
                }

                for (PrivinceListBean.DataBean.IDataBean data : listP) {
                    listPrivince.add(data.getProvinces());
                }
                showProvincePickView(listP, null, null);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * Loads the cities of provinceId into listC and opens the city picker; each tap sends a new
     * request.
     */
    public void queryCitys(String provinceId) {
        RequestParams requestParams = new RequestParams(HttpUrl.queryCities);
        requestParams.addBodyParameter("provincesId", provinceId);
        x.http().post(requestParams, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.e("ss", result);
                Gson gson = new Gson();
                CityListBean detail = gson.fromJson(result, CityListBean.class);
                listC = detail.getData().getIData();
                showCityPickView(listC, null, null);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * Loads the areas of cityId into listA and opens the area picker on that list.
     */
    public void queryAreas(String cityId) {
        RequestParams requestParams = new RequestParams(HttpUrl.queryAreas);
        requestParams.addBodyParameter("cityId", cityId);
        x.http().post(requestParams, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.e("ss", result);
                Gson gson = new Gson();
                AreaListBean detail = gson.fromJson(result, AreaListBean.class);
                listA = detail.getData().getIData();
                showAreaPickView(listA, null, null);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }
}
