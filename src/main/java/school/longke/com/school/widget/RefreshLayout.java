package school.longke.com.school.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 下拉刷新 + 上拉加载更多：在 SwipeRefreshLayout 的基础上，监听里面的 ListView，
 * 用户滑到最后一行时回调 {@link OnLoadListener#onLoad()}，加载结束后需调用 setLoading(false)。
 */
public class RefreshLayout extends SwipeRefreshLayout {

    public interface OnLoadListener {
        void onLoad();
    }

    private ListView mListView;
    private OnLoadListener mOnLoadListener;
    private boolean mCanLoad = false;
    private boolean mLoading = false;
    private boolean mScrolling = false;

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    /**
     * 是否还能加载更多（最后一页后设为 false）。
     */
    public void setCanLoad(boolean canLoad) {
        mCanLoad = canLoad;
    }

    public void setLoading(boolean loading) {
        mLoading = loading;
        if (mListView instanceof RefreshListView) {
            ((RefreshListView) mListView).setLoadingFooterVisible(loading);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mListView == null) {
            findListView();
        }
    }

    private void findListView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ListView) {
                mListView = (ListView) child;
                mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        mScrolling = scrollState != SCROLL_STATE_IDLE;
                        checkLoad();
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        if (mScrolling) {
                            checkLoad();
                        }
                    }
                });
                return;
            }
        }
    }

    /**
     * 最后一条数据可见、允许加载且没有在加载或刷新时，开始加载下一页。
     */
    private void checkLoad() {
        if (!mCanLoad || mLoading || isRefreshing() || mOnLoadListener == null) {
            return;
        }
        int dataCount = mListView.getCount() - mListView.getFooterViewsCount();
        if (dataCount <= 0 || mListView.getLastVisiblePosition() < dataCount - 1) {
            return;
        }
        setLoading(true);
        mOnLoadListener.onLoad();
    }
}
