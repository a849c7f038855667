/*
 * Shows a paged list of requirement posts, filtered by group through a row of tabs above it. Setup
 * adds a "全部" tab tagged null, listens for tab changes, turns the menu text into an "添加" button
 * and requests the group list. When the groups arrive, the tabs are rebuilt with each group's id
 * as the tag. Selecting a tab stores that tag in mGroupType and refreshes the list, and
 * getParams_2 sends it as groupId with the page number and page size. Each row shows avatar,
 * nickname, date, content, reply count and at most one photo, and tapping a row opens its details.
 */
package school.longke.com.school.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import org.xutils.common.util.DensityUtil;

import school.longke.com.school.R;
import school.longke.com.school.android.SelectedOnTabSelectedListener;
import school.longke.com.school.common.ImageHelper;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.http.HttpUtils;
import school.longke.com.school.http.MyCallListBack;
import school.longke.com.school.http.MyParams;
import school.longke.com.school.model.CallListModel;
import school.longke.com.school.model.FileUpload;
import school.longke.com.school.model.RequirementBean;
import school.longke.com.school.model.RequirementGroup;
import school.longke.com.school.utils.RoundImageView;
import school.longke.com.school.utils.Utils;
import school.longke.com.school.widget.FlowLayout;
import school.longke.com.school.widget.recycler.BaseAdapter;
import school.longke.com.school.widget.recycler.BaseListActivity;
import school.longke.com.school.widget.recycler.LoadMoreAdapter;
import school.longke.com.school.widget.recycler.OffsetDecoration;
import school.longke.com.school.widget.recycler.RefreshLayout;

/**
 * 需求大厅
 */
public class NeedHallActivity2 extends BaseListActivity<RequirementBean> {


    /**
     * Group filter tabs; each tab's tag is the group id to filter by, or null for the "全部" tab.
     */
    @BindView(R.id.activity_need_hall_2_group)
    TabLayout mGroup;

    @Override
    public int setLayout() {
        return R.layout.activity_need_hall_2;
    }

    @Override
    public void onBeforeInitRecyclerView() {
        super.onBeforeInitRecyclerView();
        // This first tab is added and selected before the listener is registered, so this initial
        // selection triggers no refresh.
        mGroup.addTab(mGroup.newTab().setText("全部").setTag(null), true);

        mGroup.addOnTabSelectedListener(new SelectedOnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab, int position) {
                // The tag is null for "全部" and a group id otherwise; getParams_2 sends it as
                // groupId.
                mGroupType = (String) tab.getTag();
                // Tab selections that happen before the list exists only record the group; a
                // refresh runs once the recycler view is set up.
                if (getRecyclerView() != null) {
                    onRefresh();
                }
            }
        });
        mMenuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens FaActivity and finishes this activity, so going back from there does not
                // return here.
                Intent intent = new Intent(getThis(), FaActivity.class);
                startActivity(intent);
                finish();
            }
        });
        mMenuText.setText("添加");
        mMenuText.setVisibility(View.VISIBLE);
        // Group tabs are filled in asynchronously; until the response arrives, only the "全部" tab
        // exists.
        getData_GroupType();

    }

    /**
     * Groups from the last successful response; filled by getData_GroupType and turned into tabs
     * by setData_GroupType.
     */
    List<RequirementGroup> mGroupList = new ArrayList<>();
    /**
     * Currently selected group id, where null means no filter; set by the tab listener and reset
     * in setData_GroupType.
     */
    String mGroupType = null;

    public void getData_GroupType() {
        // The progress dialog opened here is closed in onAfter, after either a response or an
        // error.
        showProgressDialog();
        HttpUtils.asyncHttp4Post(HttpUrl.RequirementGroup,
                MyParams.create().build(),
                new MyCallListBack<RequirementGroup>() {

                    @Override
                    public TypeToken getType() {
                        return new TypeToken<CallListModel<RequirementGroup>>() {
                        };
                    }

                    @Override
                    public void onResponse(List<RequirementGroup> data) {
                        // Clearing comes first, so a null or empty response leaves mGroupList
                        // empty and the current tabs untouched, because setData_GroupType is
                        // skipped.
                        mGroupList.clear();
                        if (data == null || data.size() == 0)
                            return;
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

    public void setData_GroupType() {
        // Rebuilding starts from the unfiltered state: mGroupType is cleared and the new "全部" tab
        // is added as the selected one.
        mGroupType = null;
        mGroup.removeAllTabs();
        mGroup.addTab(mGroup.newTab().setText("全部").setTag(null), true);
        // Example: groups A (id "1") and B (id "2") give tabs 全部, A, B tagged null, "1", "2", and
        // picking B makes groupId "2"; group tabs are added unselected.
        for (RequirementGroup requirementGroup : mGroupList) {
            mGroup.addTab(mGroup.newTab()
                    .setText(requirementGroup.getName())
                    .setTag(requirementGroup.getId()));
        }
    }


    @Override
    public LinearLayoutManager getLayoutManager() {
        return new LinearLayoutManager(getThis());
    }

    @Override
    public void initRecyclerView(RefreshLayout refreshLayout, RecyclerView recyclerView, LoadMoreAdapter<RequirementBean> adapter) {
        super.initRecyclerView(refreshLayout, recyclerView, adapter);

        // Adds an OffsetDecoration of 5 to space the rows.
        recyclerView.addItemDecoration(new OffsetDecoration(getThis(), 5));
    }

    @Override
    public LoadMoreAdapter<RequirementBean> getAdapter(Activity context, List<RequirementBean> list) {

        // Every item reports view type 0, so every row uses the single item type registered below.
        LoadMoreAdapter<RequirementBean> adapter = new LoadMoreAdapter<RequirementBean>(context, list) {

            @Override
            public int getItemViewType(RequirementBean data, int position) {
                return 0;
            }
        };
        adapter.putItemType(new BaseAdapter.RecyclerItem<RequirementBean, ViewHolder>() {

            @Override
            public int getLayoutId() {
                return R.layout.item_requirement;
            }

            @Override
            public ViewHolder getViewHolder(View view) {
                return new ViewHolder(view);
            }

            @Override
            public void onBindViewHolder(Context context, View itemView, ViewHolder viewHolder, int viewType, RequirementBean data, int adapterPosition, int readPosition) {

                ImageHelper.loadAvatar(context, data.getUseHeaderPhoto(), viewHolder.mAvatar);
                viewHolder.mNickname.setText(data.getNickName());
                viewHolder.mContent.setText(data.getContent());
                viewHolder.mDate.setText("发布时间：" + Utils.timeFormat(data.getCreateTime()));
                // A null comment count is shown as 0, e.g. "回复：0条".
                viewHolder.mReplies.setText("回复：" + (data.getCommentCount() == null ? 0 : data.getCommentCount()) + "条");
                // Photos are rebuilt on every bind because a reused row's FlowLayout may still
                // hold thumbnails from an earlier item.
                setImage(viewHolder.mPhotos, data.getPhotoList());

            }
        });
        return adapter;
    }

    private void setImage(FlowLayout flowLayout, List<FileUpload> photoList) {

        if (flowLayout == null)
            return;
        // Clearing before the empty check means a post without photos shows none, even in a reused
        // row that had some.
        flowLayout.removeAllViews();

        if (photoList == null || photoList.size() == 0)
            return;

        // A 5 dp gap and 60 dp square thumbnails, converted to pixels for the layout params.
        int margin = DensityUtil.dip2px(5);
        int size = DensityUtil.dip2px(60);

        // only the first photo is shown
        int end = 1;

        // end is fixed at 1 and the list was checked non-empty above, so get(i) stays in range; an
        // end larger than photoList.size() would throw.
        for (int i = 0; i < end; i++) {
            ImageView imageView = new ImageView(getThis());
            imageView.setBackgroundColor(ContextCompat.getColor(getThis(), R.color.black5));
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(size, size);
            layoutParams.bottomMargin = margin;
            layoutParams.rightMargin = margin;
            // Margins only on the right and bottom space each thumbnail from the next one and the
            // next line.
            flowLayout.addView(imageView, layoutParams);
            ImageHelper.loadImage(getThis(), photoList.get(i).getLocation(), imageView);
        }
    }

    @Override
    public void onItemClick(View view, int viewType, RequirementBean data, int position) {
        super.onItemClick(view, viewType, data, position);
        // Rows whose id is null or empty do nothing on tap; any other id opens the details screen.
        String orderId = data.getId();

        if (!TextUtils.isEmpty(orderId)) {
            DemandActivity.startDetails(getThis(), orderId);
        }

    }

    @Override
    public String getHttpUrl() {
        return HttpUrl.BASE_URL + "/requirement/queryRequirementList";
    }

    @Override
    public RequestBody getParams_2() {
        // mPagerIndex counts from zero while the page sent counts from one, so index 0 requests
        // page "1"; groupId is mGroupType, null while "全部" is selected.
        return MyParams.create("page", "" + (mPagerIndex + 1))
                .add("limit", "" + getPagerNumber())
                .add("groupId", mGroupType)
                .build();
    }

    @Override
    public TypeToken getType() {
        // The anonymous subclass keeps the full generic type CallListModel<RequirementBean> at
        // runtime, so Gson can parse the list response into it.
        return new TypeToken<CallListModel<RequirementBean>>() {
        };
    }

    /**
     * Row holder for item_requirement; ButterKnife.bind in the constructor fills its fields
     * through NeedHallActivity2$ViewHolder_ViewBinding.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_requirement_avatar)
        RoundImageView mAvatar;
        @BindView(R.id.item_requirement_nickname)
        TextView mNickname;
        @BindView(R.id.item_requirement_date)
        TextView mDate;
        @BindView(R.id.item_requirement_content)
        TextView mContent;
        @BindView(R.id.item_requirement_photos)
        FlowLayout mPhotos;
        @BindView(R.id.item_requirement_replies)
        TextView mReplies;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }
}
