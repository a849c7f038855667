/*
 * Drives a paged, pull-to-refresh list screen: initView binds the views, sets up the refresh
 * layout and builds the subclass adapter over mList, and initDatas then starts a refresh. Both
 * onRefresh and onLoad set a mode flag (isRefreshing or isLoading) and call getData. getData posts
 * getHttpUrl with getParams_2 and, on response, either replaces the list or appends to it,
 * advancing mPagerIndex only when a full page arrives. Subclasses supply the adapter, URL, request
 * body, type token and layout manager, and may override hook methods that default to no-ops or
 * fixed values.
 */
package school.longke.com.school.widget.recycler;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import school.longke.com.school.R;
import school.longke.com.school.activity.BaseActivity;
import school.longke.com.school.http.MyCallListBack;

/**
 * Description:列表界面基类
 */

public abstract class BaseListActivity<T> extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener, OnItemChildClickListener<T> {
    @BindView(R.id.activity_recycler_view_title)
    public TextView mTitle;
    @BindView(R.id.activity_recycler_view_title_layout)
    public RelativeLayout mTitleLayout;
    @BindView(R.id.activity_recycler_view_EditText)
    public EditText mEditText;
    @BindView(R.id.activity_recycler_view_search)
    public ImageView mSearch;
    @BindView(R.id.activity_recycler_view_search_layout)
    public LinearLayout mSearchLayout;
    @BindView(R.id.activity_recycler_view_menu)
    public ImageView mMenu;
    @BindView(R.id.activity_recycler_view_menu_text)
    public TextView mMenuText;
    @BindView(R.id.content_list_empty_layout)
    public FrameLayout mEmptyLayout;
    @BindView(R.id.content_list_RecyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.content_list_RefreshLayout)
    public RefreshLayout mRefreshLayout;
    @BindView(R.id.content_list_TextView_AddTestData)
    TextView mTvAddTestData;
    /**
     * Page counter starts at -1 and is reset to this default on every refresh and clear; each full
     * page received adds one, so after the first full page it is 0.
     */
    protected int mPagerDefaultIndex = -1;
    protected int mPagerIndex = mPagerDefaultIndex;
    protected boolean mPagerLast = false;
    public LoadMoreAdapter<T> mAdapter;
    /**
     * Handed to the adapter in initView; clearData, setListData and the response handler all
     * change this one instance rather than assigning a new list.
     */
    private List<T> mList = new ArrayList<>();

    public boolean isLoading = false;// 是否正在加载数据（用于控制上拉加载，以免出现刷新的同时而执行加载）
    public boolean isRefreshing = false;// 是否正在刷新数据（用于控制下拉刷新，以免出现加载的同时而执行刷新）

    @OnClick(R.id.content_list_TextView_AddTestData)
        //测试添加数据
    void onClickTextViewAddTestData() {
        onTestClick();
    }

    /**
     * Empty hook run when the test-data button is clicked; subclasses override it.
     */
    public void onTestClick() {
    }

    public int setLayout() {
        return R.layout.activity_recycler_view;
    }

    @Override
    public void initView() {
        // setContentView must come before ButterKnife.bind, and binding must come before any view
        // field is used below, or those fields are still null.
        setContentView(setLayout());
        ButterKnife.bind(this);
        mTitle.setText(getTitle());
        // Hook runs after binding but before the refresh layout and adapter are set up.
        onBeforeInitRecyclerView();
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadListener(this);
        setSupportRefresh(isSupportRefresh());
        // Load-more stays off until a refresh returns a full page; the response handler turns it
        // on then.
        setSupportLoad(false);//第一次必须是false
        setLoadingTriggerThreshold(loadingTriggerThreshold());
        mRecyclerView.setLayoutManager(this.getLayoutManager());
        // The adapter is created and stored here, before setEmptyView and initRecyclerView run, so
        // those hooks can rely on mAdapter.
        mAdapter = getAdapter(getThis(), mList);
        mAdapter.setOnItemChildClickListener(this);
        setEmptyView();
        mRecyclerView.setAdapter(mAdapter);
        initRecyclerView(mRefreshLayout, mRecyclerView, mAdapter);
    }

    //设置搜索布局
    protected void setBar_Search() {
        mTitleLayout.setVisibility(View.GONE);
        mSearchLayout.setVisibility(View.VISIBLE);
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearch(mEditText.getText().toString());
            }
        });
    }

    protected void onSearch(String str) {
    }

    @Override
    public void initDatas() {
        // By default the first page is requested as soon as data init runs; override isStartLoad
        // to return false to defer it.
        if (isStartLoad()) {
            onRefresh();
        }
    }

    public void onBeforeInitRecyclerView() {
    }

    public void initRecyclerView(RefreshLayout refreshLayout, RecyclerView recyclerView, LoadMoreAdapter<T> adapter) {

    }

    public View getEmptyView() {
        return null;
    }


    /**
     * Replaces the empty layout's children only when the subclass supplies a view; with the
     * default null, the existing children stay.
     */
    public void setEmptyView() {
        View emptyView = getEmptyView();
        if (emptyView != null) {
            mEmptyLayout.removeAllViews();
            mEmptyLayout.addView(emptyView);
        }
    }


    /**
     * Enters load mode; onLoad calls this before getData so the response handler takes the append
     * branch.
     */
    public void showLoad() {
        mAdapter.setFooterState(LoadMoreAdapter.STATE_LOADING);
        isLoading = true;
    }

    /**
     * Leaves load mode and stops the layout's loading indicator; the response handler calls it
     * before setting the no-more footer so that footer is not overwritten.
     */
    public void hideLoad() {
        mAdapter.setFooterState(1702);
        isLoading = false;
        if (mRefreshLayout != null) mRefreshLayout.setLoading(false);
    }

    /**
     * Enters refresh mode: shows the spinner if it is not already spinning and resets the page
     * counter, so the next request is again for the first page.
     */
    public void showRefresh() {
        mAdapter.setFooterState(1700);
        if (mRefreshLayout != null && !mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(true);
        }
        isRefreshing = true;
        mPagerIndex = mPagerDefaultIndex;
    }

    public void hideRefresh() {
        isRefreshing = false;
        if (mRefreshLayout != null) mRefreshLayout.setRefreshing(false);
    }

    public void getData() {
        // When the gate returns false, both indicators are cleared and no request is sent.
        if (!checkDataAtGetData()) {
            hideRefresh();
            hideLoad();
        } else {
            // URL and body are read from the subclass at call time; the callback uses the subclass
            // type token for parsing into a List<T>.
            asyncHttp4Post(getHttpUrl(), getParams_2(), new MyCallListBack<T>() {
                @Override
                public TypeToken getType() {
                    return BaseListActivity.this.getType();
                }

                @Override
                public void onResponse(List<T> data) {
                    // Load mode is tested first, so if both flags are set the response is appended
                    // rather than replacing the list; with neither flag set the response is
                    // ignored.
                    if (isLoading) {
                        if (data != null) {
                            // A page is full when it has at least getPagerNumber items: with the
                            // default 10, a page of 10 moves mPagerIndex from -1 to 0 and leaves
                            // load-more to isSupportLoad, while a page of 7 turns load-more off.
                            if (data.size() >= getPagerNumber()) {
                                mPagerIndex++;
                                setSupportLoad(isSupportLoad());
                            } else {
                                setSupportLoad(false);
                            }
                            getListData().addAll(data);
                            onListDataChanged(getListData(), data);
                            notifyDataSetChanged();
                        }
                        hideLoad();
                        // A null or short page ends paging with the no-more footer.
                        if (data == null || data.size() < getPagerNumber()) {
                            getAdapter().setFooterState(LoadMoreAdapter.STATE_NO_MORE);
                        }
                    } else if (isRefreshing) {
                        // The list is cleared even when data is null, so a null result leaves an
                        // empty list and notifyDataSetChanged shows the empty view when it is
                        // enabled.
                        clearData(false);
                        if (data != null) {
                            if (data.size() >= getPagerNumber()) {
                                mPagerIndex++;
                                setSupportLoad(isSupportLoad());
                            } else {
                                setSupportLoad(false);
                                getAdapter().setFooterState(LoadMoreAdapter.STATE_NO_MORE, false);
                            }
                            getListData().addAll(data);
                            onListDataChanged(getListData(), data);
                        }
                        notifyDataSetChanged();
                        hideRefresh();
                    }
                }

                @Override
                public void onError(String msg) {
                    // The message is shown, then whichever indicator is active is cleared; the
                    // list and the page counter are left unchanged.
                    toastUtils(msg);
                    if (isLoading) {
                        hideLoad();
                    } else if (isRefreshing) {
                        hideRefresh();
                    }
                }
            });
        }
    }

    /**
     * Checked before each request; override it to return false and skip the request.
     */
    public boolean checkDataAtGetData() {
        return true;
    }

    /**
     * 当刷新数据
     */
    @Override
    public void onRefresh() {
        showRefresh();
        getData();
    }


    /**
     * 当加载更多
     */
    @Override
    public void onLoad() {
        showLoad();
        getData();
    }

    protected boolean isStartLoad() {
        return true;
    }

    protected boolean isSupportRefresh() {
        return true;
    }

    protected boolean isSupportLoad() {
        return true;
    }

    protected boolean isSupportEmptyView() {
        return false;
    }

    protected int loadingTriggerThreshold() {
        return 2;
    }

    /**
     * Responses with fewer items than this count as the last page, so load-more stops after them.
     */
    protected int getPagerNumber() {
        return 10;
    }

    /**
     * 设置是否需要开启刷新
     *
     * @param supportRefresh 是否开启刷新
     */
    protected void setSupportRefresh(boolean supportRefresh) {
        if (this.mRefreshLayout != null) this.mRefreshLayout.setEnabled(supportRefresh);
    }

    /**
     * 设置是否需要开启加载更多
     *
     * @param supportLoad 是否开启加载更多
     */
    protected void setSupportLoad(boolean supportLoad) {
        if (this.mRefreshLayout != null)
            this.mRefreshLayout.setCanLoad(supportLoad);
    }

    /**
     * 滑动到最后的第几个item的时候触发 加载
     *
     * @param autoLoadNumber
     */
    protected void setLoadingTriggerThreshold(int autoLoadNumber) {
        if (this.mRefreshLayout != null)
            this.mRefreshLayout.setLoadingTriggerThreshold(autoLoadNumber);
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public abstract LoadMoreAdapter<T> getAdapter(Activity context, List<T> list);

    public abstract String getHttpUrl();

    public abstract RequestBody getParams_2();

    public abstract TypeToken getType();

    public abstract LinearLayoutManager getLayoutManager();

    public LoadMoreAdapter<T> getAdapter() {
        return mAdapter;
    }

    public List<T> getListData() {
        return mList;
    }

    /**
     * Replaces the contents in place without notifying the adapter; a null argument leaves the
     * list unchanged.
     */
    public void setListData(List<T> listData) {
        if (mList != null && listData != null) {
            clearData(false);
            mList.addAll(listData);
        }
    }

    public void notifyDataSetChanged() {
        // An empty or null list calls onDataEmpty, which shows the empty layout only when
        // isSupportEmptyView is true (false by default); a non-empty list hides it only under that
        // same condition.
        if (getListData() == null || getListData().size() == 0) {
            onDataEmpty();
        } else if (isSupportEmptyView()) {
            mEmptyLayout.setVisibility(View.GONE);
        }
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
    }

    /**
     * 清空数据，并且初始化参数
     */
    protected void clearData() {
        clearData(true);
    }

    /**
     * 清空数据，并且初始化参数
     *
     * @param isNotifyDataSetChanged
     */
    protected void clearData(boolean isNotifyDataSetChanged) {
        // Does nothing before initView has created the adapter, so the page counter and the list
        // are not reset then either.
        if (mAdapter != null) {
            mPagerIndex = mPagerDefaultIndex;
            mPagerLast = false;
            mList.clear();
            if (isNotifyDataSetChanged) {
                this.notifyDataSetChanged();
            }
        }
    }

    protected void onDataEmpty() {
        if (isSupportEmptyView()) mEmptyLayout.setVisibility(View.VISIBLE);
    }


    /**
     * @param changedData 可用于判断是否最后一页
     */
    public void onListDataChanged(List<T> allData, List<T> changedData) {

    }

    @Override
    public void onItemClick(View parent, int viewType, T data, int position) {
    }

    @Override
    public boolean onItemLongClick(View parent, int viewType, T data, int position) {
        return false;
    }

    @Override
    public void onItemChildClick(View parent, int viewType, T data, int position, View childView, long childId) {
    }

    @Override
    public boolean onItemChildLongClick(View parent, int viewType, T data, int position, View childView, long childId) {
        return false;
    }
}
