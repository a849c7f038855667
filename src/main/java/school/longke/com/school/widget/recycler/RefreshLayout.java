/*
 * Adds scroll-to-end loading to SwipeRefreshLayout. After a layout it looks for a RecyclerView
 * among its direct children and listens to that list's scrolls. Each downward scroll checks the
 * flags, the layout manager and the position, then sets mLoading and posts onLoad. The caller owns
 * the flags: loading starts only after setCanLoad(true), and setLoading(false) must be called
 * after each load, or no further onLoad fires.
 */
package school.longke.com.school.widget.recycler;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 下拉刷新 + 上拉加载更多：在 SwipeRefreshLayout 的基础上监听里面的 RecyclerView，
 * 向上滑到离末尾不足 n 项时回调 {@link OnLoadListener#onLoad()}（每次只回调一次，加载结束后需 setLoading(false)）。
 * 正在刷新时不会触发加载。
 */
public class RefreshLayout extends SwipeRefreshLayout {

    public interface OnLoadListener {
        void onLoad();
    }

    private RecyclerView mRecyclerView;
    private OnLoadListener mOnLoadListener;
    /**
     * Off by default, so no load fires until the caller enables it.
     */
    private boolean mCanLoad = false;
    private boolean mLoading = false;
    /**
     * How many items may still lie past the last visible one when a load triggers.
     */
    private int mTriggerThreshold = 2;

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    public void setCanLoad(boolean canLoad) {
        mCanLoad = canLoad;
    }

    public void setLoading(boolean loading) {
        mLoading = loading;
    }

    public void setLoadingTriggerThreshold(int threshold) {
        mTriggerThreshold = threshold;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The search repeats on every layout until a RecyclerView is found; after that, the same
        // list is watched for good.
        if (mRecyclerView == null) {
            findRecyclerView();
        }
    }

    private void findRecyclerView() {
        // Only direct children are checked, and the first RecyclerView found is used.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RecyclerView) {
                mRecyclerView = (RecyclerView) child;
                mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        // A positive dy means the content moved toward the end; scrolling back or
                        // a zero delta never starts a check.
                        if (dy > 0) {
                            checkLoad();
                        }
                    }
                });
                return;
            }
        }
    }

    private void checkLoad() {
        if (!mCanLoad || mLoading || isRefreshing() || mOnLoadListener == null) {
            return;
        }
        RecyclerView.LayoutManager manager = mRecyclerView.getLayoutManager();
        // Only LinearLayoutManager and its subclasses, such as GridLayoutManager, provide
        // findLastVisibleItemPosition; with any other manager nothing loads.
        if (!(manager instanceof LinearLayoutManager)) {
            return;
        }
        int lastVisible = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        // Example with 20 items and threshold 2: 20 - 1 - 2 = 17, so a last visible position of 17
        // or more loads, while 16 returns.
        if (lastVisible < manager.getItemCount() - 1 - mTriggerThreshold) {
            return;
        }
        // The flag is set before posting so that later scroll events in the same gesture return
        // early instead of queuing a second onLoad.
        mLoading = true;
        // 不在滚动回调里直接改适配器
        post(new Runnable() {
            @Override
            public void run() {
                mOnLoadListener.onLoad();
            }
        });
    }
}
