/*
 * A filtered search screen for online courses: the intent supplies a content type (video, audio or
 * document, or -1 for none) and an optional keyword, and four tab rows narrow the results by
 * content type, subject group, column inside that group, and payment. The subject groups are
 * fetched once and kept in mGroupList, and every tab row is rebuilt from that list. Tab changes
 * flow through chained listeners: type, then groups, then columns, then a refresh of the list.
 * Each page request is built from the fields the listeners set, so those fields must hold the
 * current selection before onRefresh runs.
 */
package school.longke.com.school.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.RequestBody;

import school.longke.com.school.R;
import school.longke.com.school.adapter.OnlineEducationAdapter;
import school.longke.com.school.android.SelectedOnTabSelectedListener;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.http.HttpUtils;
import school.longke.com.school.http.MyCallListBack;
import school.longke.com.school.http.MyParams;
import school.longke.com.school.model.CallListModel;
import school.longke.com.school.model.Video;
import school.longke.com.school.model.VideoCourseGroup;
import school.longke.com.school.utils.SharedUtil;
import school.longke.com.school.widget.recycler.BaseListActivity;
import school.longke.com.school.widget.recycler.LoadMoreAdapter;
import school.longke.com.school.widget.recycler.OffsetDecoration;
import school.longke.com.school.widget.recycler.RefreshLayout;

public class OnlineEducationSearchActivity extends BaseListActivity<Video.DataBean.IDataBean> {

    /**
     * Opens this screen. hasSearch decides whether the new screen shows a search bar, and eduType
     * -1 lets the user pick the type from tabs.
     */
    public static void start(Context context, int eduType, String keyword, boolean hasSearch) {
        if (context != null) {
            context.startActivity(new Intent(context, OnlineEducationSearchActivity.class)
                    .putExtra("eduType", eduType)
                    .putExtra("keyword", keyword)
                    .putExtra("hasSearch", hasSearch));
        }
    }


    @Override
    public int setLayout() {
        return R.layout.activity_online_edu_search;
    }


    /**
     * Content-type tabs are video, audio and document, in that order. A tab's position plus one
     * gives the mEduType value.
     */
    @BindView(R.id.activity_online_edu_search_edu_type)
    TabLayout mSearchEduType;//文档视频音频

    @BindView(R.id.activity_online_edu_search_group_type)
    TabLayout mSearchGroupType;//科目

    @BindView(R.id.activity_online_edu_search_classify_type)
    TabLayout mSearchClassifyType;//栏目

    @BindView(R.id.activity_online_edu_search_payment_type)
    TabLayout mSearchPaymentType;//支付


    /**
     * Every subject group returned by the server, across all content types. It is filtered by
     * mEduType when group tabs are built, and searched by id when column tabs are built.
     */
    List<VideoCourseGroup> mGroupList = new ArrayList<>();//所有科目栏目
    /**
     * 1 is video, 2 is audio and 3 is document. It stays -1 only until onBeforeInitRecyclerView
     * replaces it with the default of 1.
     */
    int mEduType = -1;
    /**
     * Id of the selected group, column and payment filter. null means "all" and is sent as such in
     * the request.
     */
    String mGroupType = null;
    String mPaymentType = null;
    String mKeyword = null;
    String mClassifyType = null;

    /**
     * The layout managers are created once and reused whenever the content type changes. The grid
     * is used only for video.
     */
    private GridLayoutManager mGridLayoutManager = new GridLayoutManager(getThis(), 2);//双排
    private LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getThis());//单排


    /**
     * All tabs are added here before any listener is registered, so these first selections do not
     * trigger a reload. The first load instead comes from the callback of getData_GroupType.
     */
    @Override
    public void onBeforeInitRecyclerView() {
        super.onBeforeInitRecyclerView();

        //获取参数
        mEduType = getIntExtra("eduType", -1);
        mKeyword = getStringExtra("keyword", null);
        boolean hasSearch = getBooleanExtra("hasSearch");

        //TODO 搜索标题文档视频音频
        if (hasSearch) {
            setBar_Search();
            mEditText.setHint("搜索文件关键词");
        }if (mEduType == 1) {
			mTitle.setText("视频");
		} else if (mEduType == 2) {
			mTitle.setText("音频");
		} else if (mEduType == 3) {
			mTitle.setText("文档");
		}

        //TODO 文档视频音频
        if (mEduType == -1) {
            mSearchEduType.addTab(mSearchEduType.newTab().setText("视频"), true);
            mSearchEduType.addTab(mSearchEduType.newTab().setText("音频"));
            mSearchEduType.addTab(mSearchEduType.newTab().setText("文档"));
            mSearchEduType.setVisibility(View.VISIBLE);
            mEduType = 1;
        }

        //TODO 设置科目
        mSearchGroupType.addTab(mSearchGroupType.newTab().setText("全部").setTag(null), true);

        //TODO 设置栏目
        mSearchClassifyType.addTab(mSearchClassifyType.newTab().setText("全部").setTag(null), true);

        //TODO 设置付费
        mSearchPaymentType.addTab(mSearchPaymentType.newTab().setText("全部"), true);
        mSearchPaymentType.addTab(mSearchPaymentType.newTab().setText("免费"));
        mSearchPaymentType.addTab(mSearchPaymentType.newTab().setText("VIP"));
        // The tab strip is the TabLayout's first child, and setting dividers on it draws
        // separators between the three payment tabs.
        LinearLayout linearLayout = (LinearLayout) mSearchPaymentType.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.layout_divider_vertical));

        //TODO 文档视频音频改变 -> 改变科目
        mSearchEduType.addOnTabSelectedListener(new SelectedOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab, int position) {
                // Example: the audio tab is at position 1, which gives mEduType 2. The group tabs
                // are then rebuilt for that type, and the layout manager is swapped, which also
                // reloads the list.
                mEduType = position + 1;
                setData_GroupType();
                resetRecyclerLayoutManager();
            }
        });

        //TODO 科目改变 -> 更改栏目
        mSearchGroupType.addOnTabSelectedListener(new SelectedOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab, int position) {
                // The tab tag holds the group id, or null for the "all" tab. Rebuilding the
                // columns selects their "all" tab, and that in turn fires the column listener.
                mGroupType = ((String) tab.getTag());
                setData_ClassifyType();
            }
        });

        //TODO 栏目改变 -> 第一次加载时
        mSearchClassifyType.addOnTabSelectedListener(new SelectedOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab, int position) {
                mClassifyType = ((String) tab.getTag());
                // The listener can fire before the recycler view exists, so the list is reloaded
                // only once it has been created.
                if(getRecyclerView() != null) {
                    onRefresh();
                }
            }
        });

        //TODO 付费改变 -> 第一次加载时
        mSearchPaymentType.addOnTabSelectedListener(new SelectedOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab, int position) {
                // Position 0 means no payment filter. Positions 1 and 2 are sent as the status
                // strings "1" and "2".
                if (position == 0) {
                    mPaymentType = null;
                } else {
                    mPaymentType = (position + "");
                }
                if(getRecyclerView() != null) {
                    onRefresh();
                }
            }
        });

        //TODO 第一次加载科目
        getData_GroupType();
    }

    @Override
    protected boolean isStartLoad() {
        // Returns false, so loading starts from the tab chain above once the groups have arrived.
        return false;
    }

    @Override
    protected void onSearch(String text) {
        super.onSearch(text);
        if (text.length() == 0) {
            toastUtils("请输入关键字");
            return;
        }
        start(getThis(), mEduType, text, false);
    }


    /***
     * 获取科目分类条目
     */
    public void getData_GroupType() {
        // The dialog is closed in onAfter, which runs after both success and error.
        showProgressDialog();
        HttpUtils.asyncHttp4Post(HttpUrl.VideoCourseGroup, MyParams.create()
                .build(), new MyCallListBack<VideoCourseGroup>() {
            @Override
            public TypeToken getType() {
                return new TypeToken<CallListModel<VideoCourseGroup>>() {
                };
            }

            @Override
            public void onResponse(List<VideoCourseGroup> data) {
                // The old groups are cleared first. On an empty or null response nothing is
                // rebuilt, and only the initial "all" tabs remain.
                mGroupList.clear();
                if (data == null || data.size() == 0) {
                    return;
                }
                mGroupList.addAll(data);
                setData_GroupType();
            }

            @Override
            public void onError(String msg) {
                toastUtils("获取失败");
            }

            @Override
            public void onAfter() {
                super.onAfter();
                closeProgressDialog();
            }
        });

    }

    /***
     * 设置科目项目
     */
    public void setData_GroupType() {
        // The filter is reset, then the row is rebuilt starting from a selected "all" tab.
        // Selecting that tab after removeAllTabs fires the group listener, which rebuilds the
        // columns and reloads the list.
        mGroupType = null;
        mSearchGroupType.removeAllTabs();
        mSearchGroupType.addTab(mSearchGroupType.newTab().setText("全部").setTag(null), true);
        for (VideoCourseGroup videoCourseGroup : mGroupList) {
            // mEduType is boxed for Objects.equals, so a group matches only when its teaching type
            // equals that value. A null teaching type never matches.
            if (Objects.equals(mEduType, videoCourseGroup.getTeachingType())) {
                mSearchGroupType.addTab(mSearchGroupType.newTab().setText(videoCourseGroup.getName()).setTag(videoCourseGroup.getId()));
            }
        }
    }

    /***
     * 设置栏目项目
     */
    public void setData_ClassifyType() {
        // The column row is rebuilt from the first group whose id equals mGroupType. With "all"
        // selected, or a group with no columns, only the "all" tab remains.
        mClassifyType = null;
        mSearchClassifyType.removeAllTabs();
        mSearchClassifyType.addTab(mSearchClassifyType.newTab().setText("全部").setTag(null), true);
        if (mGroupType != null) {
            for (int i = 0; i < mGroupList.size(); i++) {
                if (mGroupType.equals(mGroupList.get(i).getId())) {
                    List<VideoCourseGroup.VideoCourseClassify> classifies = mGroupList.get(i).getList();
                    if (classifies == null || classifies.size() == 0) {
                        return;
                    }
                    for (VideoCourseGroup.VideoCourseClassify videoCourseClassify : classifies) {
                        mSearchClassifyType.addTab(mSearchClassifyType.newTab().setText(videoCourseClassify.getName()).setTag(videoCourseClassify.getId()));
                    }
                    return;
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // The current items are cleared before the base refresh, so the new first page does not
        // sit on top of the old results.
        clearData();
        super.onRefresh();
    }

    /**
     * 视频的新布局
     */
    public void resetRecyclerLayoutManager() {
        // This does nothing until the recycler view exists. Once it does, the manager is swapped
        // and the list is reloaded so the items are laid out with the new grid or list.
        if (getRecyclerView() != null) {
            getRecyclerView().setLayoutManager(getLayoutManager());
            onRefresh();
        }
    }


    @Override
    public LinearLayoutManager getLayoutManager() {
        //根据列表类型返回某个布局管理器
        return mEduType == 1 ?
                mGridLayoutManager : mEduType == 2 ?
                mLinearLayoutManager : mEduType == 3 ?
                mLinearLayoutManager : mLinearLayoutManager;
    }

    @Override
    public void initRecyclerView(final RefreshLayout refreshLayout, RecyclerView recyclerView, LoadMoreAdapter<Video.DataBean.IDataBean> adapter) {
        super.initRecyclerView(refreshLayout, recyclerView, adapter);
        recyclerView.addItemDecoration(new OffsetDecoration(getThis(), 5));//留点矫情的空白
    }

    @Override
    public void onItemClick(View view, int viewType, Video.DataBean.IDataBean data, int position) {
        super.onItemClick(view, viewType, data, position);

        // The course id goes to the detail screen and is also saved in shared preferences under
        // "videoCourseId". The store id is passed as "orgDetailId".
        Intent intent=new Intent(getApplicationContext(), VideoDetailActivity.class);
        intent.putExtra("videoCourseId",data.getId());
        intent.putExtra("orgDetailId",data.getFkVideoStoreId());
        SharedUtil.putString(getApplicationContext(),"videoCourseId",data.getId());
        startActivity(intent);
    }

    @Override
    public LoadMoreAdapter<Video.DataBean.IDataBean> getAdapter(Activity context, List<Video.DataBean.IDataBean> list) {
        return new OnlineEducationAdapter(context, list, false);
    }

    @Override
    public String getHttpUrl() {
        return HttpUrl.VideoRoomList;
    }

    @Override
    public RequestBody getParams_2() {
        return MyParams.create("page", mPagerIndex + 1 + "")
                .add("limit", getPagerNumber() + "")
                .add("name", mKeyword)
                .add("groupId", mGroupType)
                .add("teachingType", mEduType + "")
                .add("status", mPaymentType)
                .add("classifyId", mClassifyType)
                .build();
    }

    @Override
    public TypeToken getType() {
        return new TypeToken<CallListModel<Video.DataBean.IDataBean>>() {
        };
    }


}
