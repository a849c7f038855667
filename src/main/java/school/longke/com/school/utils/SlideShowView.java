package school.longke.com.school.utils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import school.longke.com.school.activity.WebFenxiaoActivity;
import school.longke.com.school.common.ImageHelper;

/**
 * 轮播图：ViewPager 显示网络图片，底部圆点指示当前页，startPlay() 后每 4 秒自动翻页。
 * 点击图片时触发本控件的点击监听；开启 setIsSupportClickToDetail(true) 后还会打开该页参数对应的详情网页。
 */
public class SlideShowView extends FrameLayout {
    private static final long INTERVAL = 4000;

    private final ViewPager mViewPager;
    private final LinearLayout mDotLayout;
    private final List<String> mImageUris = new ArrayList<>();
    private final List<String> mParamList = new ArrayList<>();
    private boolean mIsSupportClickToDetail = false;
    private boolean mIsPlaying = false;

    private final Runnable mPlayTask = new Runnable() {
        @Override
        public void run() {
            int count = mImageUris.size();
            if (count > 1) {
                int next = (mViewPager.getCurrentItem() + 1) % count;
                mViewPager.setCurrentItem(next, next != 0);
            }
            postDelayed(this, INTERVAL);
        }
    };

    public SlideShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        mViewPager.setAdapter(new SlidePagerAdapter());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots(position);
            }
        });
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mDotLayout = new LinearLayout(context);
        mDotLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams dotParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dotParams.bottomMargin = dp(8);
        addView(mDotLayout, dotParams);
    }

    public void setImageUris(List<String> imageUris) {
        mImageUris.clear();
        mImageUris.addAll(imageUris);
        mViewPager.getAdapter().notifyDataSetChanged();
        mViewPager.setCurrentItem(0, false);
        mDotLayout.removeAllViews();
        // 只有一张图时不显示圆点
        if (mImageUris.size() > 1) {
            for (int i = 0; i < mImageUris.size(); i++) {
                View dot = new View(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
                params.leftMargin = dp(3);
                params.rightMargin = dp(3);
                mDotLayout.addView(dot, params);
            }
        }
        updateDots(0);
    }

    /**
     * 与图片一一对应的点击参数（详情网页的地址或 html）。
     */
    public void setParamList(List<String> paramList) {
        mParamList.clear();
        mParamList.addAll(paramList);
    }

    public void setIsSupportClickToDetail(boolean isSupportClickToDetail) {
        mIsSupportClickToDetail = isSupportClickToDetail;
    }

    public int getCurrentPos() {
        return mViewPager.getCurrentItem();
    }

    public void startPlay() {
        mIsPlaying = true;
        removeCallbacks(mPlayTask);
        postDelayed(mPlayTask, INTERVAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mIsPlaying) {
            removeCallbacks(mPlayTask);
            postDelayed(mPlayTask, INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mPlayTask);
        super.onDetachedFromWindow();
    }

    private void updateDots(int position) {
        for (int i = 0; i < mDotLayout.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? 0xFFFFFFFF : 0x80FFFFFF);
            mDotLayout.getChildAt(i).setBackgroundDrawable(dot);
        }
    }

    private void onImageClick(int position) {
        performClick();
        if (!mIsSupportClickToDetail) {
            return;
        }
        String param = mParamList.get(position);
        if (TextUtils.isEmpty(param)) {
            return;
        }
        if (param.startsWith("http")) {
            WebFenxiaoActivity.start(getContext(), "详情", param);
        } else {
            WebFenxiaoActivity.startHtml(getContext(), "详情", param);
        }
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class SlidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImageUris.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onImageClick(position);
                }
            });
            container.addView(imageView);
            ImageHelper.loadImage(getContext(), mImageUris.get(position), imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // 图片列表更换后重建所有页面
            return POSITION_NONE;
        }
    }
}
