/*
 * Searches schools near the device's stored location, page by page, with an optional name or
 * category filter. Each query path (first load, search button, category dialog) resets mPagerIndex
 * to 0 and calls getData. getData posts the coordinates, page, page size and at most one filter,
 * then appends the returned rows to mList behind NearBySchoolAdapter2. RefreshLayout's load-more
 * callback calls getData again for the next page until a short page turns loading off. The name
 * filter and the category filter clear each other. Tapping a row opens MySchoolDetail for that
 * school.
 */
package school.longke.com.school.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

import school.longke.com.school.R;
import school.longke.com.school.adapter.BigAdapter;
import school.longke.com.school.adapter.NearBySchoolAdapter;
import school.longke.com.school.adapter.NearBySchoolAdapter2;
import school.longke.com.school.adapter.SmallAdapter;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.model.NearSchoolModel;
import school.longke.com.school.model.SchoolData;
import school.longke.com.school.model.Type;
import school.longke.com.school.utils.HttpCallBack;
import school.longke.com.school.utils.SharedUtil;
import school.longke.com.school.widget.RefreshLayout;
import school.longke.com.school.widget.RefreshListView;

public class NearBySchool extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener, AdapterView.OnItemClickListener {
    EditText query;
    TextView tv_all;
    BigAdapter adapter;
    ImageView search;
    private NearBySchoolAdapter adapter2;
    /**
     * Top-level categories from the last dialog reply; the big-list click handler reads their
     * children from here.
     */
    List<Type.DataBean.IDataBean> list;
    List<SchoolData> lists;
    List<SchoolData> searchlist;
    private Gson gson;
    private NearSchoolModel model;
    Type type;
    private NearSchoolModel nearSchoolModel;
    private NearSchoolModel nearSchoolModel1;
    RefreshLayout mRefreshLayout;
    RefreshListView mListView;
    private NearBySchoolAdapter2 mAdapter;
    /**
     * Name filter from the search box; when null or empty, no name is sent.
     */
    private String mName;
    /**
     * Category id chosen in the dialog; when null or empty, no classId is sent.
     */
    private String mClassId;
    /**
     * Rows shown by mAdapter. getData appends to this list and clears it on page 0; the list
     * object is never replaced, so the adapter keeps pointing at it.
     */
    private List<NearSchoolModel.DataBean.IDataBean> mList = new ArrayList<>();
    /**
     * Page number sent to the server; it advances only after a full page arrives.
     */
    protected int mPagerIndex = 0;
    /**
     * Page size; a reply shorter than this marks the last page.
     */
    protected int mPagerNumber = 10;

    @Override
    public void initView() {
        setContentView(R.layout.activity_search_nearbyschool);
        query = (EditText) findViewById(R.id.edit_query);
        tv_all = (TextView) findViewById(R.id.tv_all);
        search = (ImageView) findViewById(R.id.search);
        tv_all.setOnClickListener(this);
        search.setOnClickListener(this);
        mListView = (RefreshListView) findViewById(R.id.content_list_listview);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.content_list_refreshLayout);
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadListener(this);
        // Disabling the layout turns off the pull-down gesture, so only load-more at the bottom
        // stays, which setCanLoad switches on.
        mRefreshLayout.setEnabled(false);
        mRefreshLayout.setCanLoad(true);
        mAdapter = new NearBySchoolAdapter2(context, mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        //数据初始化
        mName = null;
        mClassId = null;
        mPagerIndex = 0;
        // The first page loads here with no name or category filter, so the list fills as soon as
        // the views exist.
        getData(mPagerIndex);
    }

    @Override
    public void initDatas() {
        lists = new ArrayList<>();
        searchlist = new ArrayList<>();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_all:
                showTypeDialog();
                break;
            case R.id.search:
                setSearch();
                break;
        }
    }

    private void showTypeDialog() {
        // The dialog holds two lists: one for top-level categories and one for the subcategories
        // of the chosen category.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_city, null);
        final Dialog dialog = new Dialog(this, R.style.common_dialog);
        dialog.setContentView(view);
        dialog.show();
        final ListView bigListView = (ListView) view.findViewById(R.id.lv_bigType);
        final ListView smallListView = (ListView) view.findViewById(R.id.lv_smallType);
        // Subcategories of the tapped top-level category. It is cleared and refilled on each tap
        // and shared with the small-list handler.
        final List<Type.DataBean.IDataBean.ListBean> list1 = new ArrayList<>();
        RequestParams params = new RequestParams(HttpUrl.Cha);
        // The limit is the largest int written out, so all categories come in one reply.
        params.addBodyParameter("limit", "2147483647 ");
        x.http().post(params, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Gson gson = new Gson();
                // The result goes into the type and list fields so that the click handler below
                // can read it once the reply has arrived.
                type = gson.fromJson(result, Type.class);
                list = type.getData().getIData();
                adapter = new BigAdapter(context, list);
                bigListView.setAdapter(adapter);

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
        bigListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                list1.clear();
                // Only children whose fkGroupId equals the parent's id are kept. For example, a
                // parent with id "A" whose children carry group ids "A", "A" and "B" shows two
                // subcategories.
                for (int j = 0; j < list.get(i).getList().size(); j++) {
                    if (list.get(i).getId().equals(list.get(i).getList().get(j).
                            getFkGroupId())) {
                        list1.add(list.get(i).getList().get(j));
                    }
                }
                SmallAdapter smallAdapter = new SmallAdapter(context, list1);
                smallListView.setAdapter(smallAdapter);
                smallListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        mName = null;
                        // Choosing a subcategory replaces any name filter and restarts from page 0
                        // before the dialog closes.
                        mClassId = list1.get(i).getId();
                        mPagerIndex = 0;
                        getData(mPagerIndex);
                        dialog.dismiss();
                    }
                });
            }
        });
        Window window = dialog.getWindow();
        // The window is stretched to full width and pinned to the top, with 50 pixels of top
        // padding on the decor view.
        window.getDecorView().setPadding(0, 50, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.TOP;
        window.setAttributes(lp);
    }

    private void setSearch() {
        // The trimmed text becomes the name filter. An empty box leaves mName empty, so getData
        // sends no name and the unfiltered nearby list comes back.
        mName = query.getText().toString().trim();
        mClassId = null;
        mPagerIndex = 0;
        getData(mPagerIndex);
    }

    public void getData(final int pageIndex) {

        String longitude = SharedUtil.getString(context, "x");
        String latitude = SharedUtil.getString(context, "y");
        // Coordinates are read from shared preferences under x and y. If either is missing, no
        // request is sent and a toast asks the user to check the location permission.
        if (TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)) {
            toastUtils("位置信息有误，请检查定位权限是否开启");
            return;
        }

        // Page 0 means a new query: old rows are dropped at once and load-more is switched back
        // on, because an earlier query may have turned it off.
        if (pageIndex == 0) {
            mList.clear();
            mAdapter.notifyDataSetChanged();
            mRefreshLayout.setCanLoad(true);
        }

        RequestParams params = new RequestParams(HttpUrl.SearchNearby);
        params.addBodyParameter("x", SharedUtil.getString(context, "x"));
        params.addBodyParameter("y", SharedUtil.getString(context, "y"));
        // The page sent is the field mPagerIndex, not the pageIndex argument; the argument only
        // decides whether the list is cleared. For example, after a full first page mPagerIndex is
        // 1, so onLoad calls getData(2), nothing is cleared, and page 1 is requested.
        params.addBodyParameter("page", "" + mPagerIndex);
        params.addBodyParameter("limit", "" + mPagerNumber);
        if (!TextUtils.isEmpty(mClassId)) {
            params.addBodyParameter("classId", mClassId);
        }
        if (!TextUtils.isEmpty(mName)) {
            params.addBodyParameter("name", mName);
        }

        x.http().post(params, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.e("init", result);
                Gson gson = new Gson();
                try {
                    NearSchoolModel nearSchoolModel = gson.fromJson(result, NearSchoolModel.class);
                    if (nearSchoolModel == null) return;
                    List<NearSchoolModel.DataBean.IDataBean> dataBeans = nearSchoolModel.getData().getIData();
                    if (dataBeans != null && dataBeans.size() > 0) {
                        mList.addAll(dataBeans);
                        mAdapter.notifyDataSetChanged();
                    }
                    // A full page (10 rows) means more may follow, so the next load asks for the
                    // next page. A shorter or missing page, for example 7 rows, is treated as the
                    // last one and stops further loads.
                    if (dataBeans != null && dataBeans.size() >= mPagerNumber) {
                        mPagerIndex++;
                    } else {
                        mRefreshLayout.setCanLoad(false);
                    }

                } catch (Exception e) {

                }
                // Runs whether parsing succeeded or threw, and ends RefreshLayout's loading state.
                mRefreshLayout.setLoading(false);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A failed request also ends the loading state. mPagerIndex is unchanged, so the
                // next load asks for the same page again.
                mRefreshLayout.setLoading(false);
            }
        });
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(context, MySchoolDetail.class);
        // The position indexes mList directly, and the school's fkUserId is what MySchoolDetail
        // receives as fkOrgId.
        intent.putExtra("fkOrgId", mList.get(position).getFkUserId());
        startActivity(intent);
    }

    @Override
    public void onLoad() {
        // Called by RefreshLayout at the end of the list. Any non-zero argument appends rows, and
        // the page actually requested is mPagerIndex.
        getData(mPagerIndex + 1);
    }
}
