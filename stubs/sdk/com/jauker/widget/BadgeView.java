// Stand-in for BadgeView (com.jauker:badgeview, not served): a count badge laid over a target
// view; hidden while the count is 0.
package com.jauker.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small white-on-red rounded count label, hidden while the count is 0, placed over a target
 * through FrameLayout params.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP));
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setPadding(dip(5), dip(1), dip(5), dip(1));
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dip(9));
        background.setColor(Color.RED);
        setBackground(background);
        setVisibility(View.GONE);
    }

    public void setBadgeCount(int count) {
        setText(String.valueOf(count));
        setVisibility(count == 0 ? View.GONE : View.VISIBLE);
    }

    public void setBadgeGravity(int gravity) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.gravity = gravity;
        setLayoutParams(params);
    }

    /** Margins in dp. */
    public void setBadgeMargin(int left, int top, int right, int bottom) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.setMargins(dip(left), dip(top), dip(right), dip(bottom));
        setLayoutParams(params);
    }

    /**
     * 把角标放到目标控件上：目标的父布局是 FrameLayout 时直接加入，否则用一个 FrameLayout
     * 替换目标并把目标和角标都放进去。
     */
    public void setTargetView(View target) {
        // Unlike the library, this stub neither detaches the badge from an earlier target nor
        // skips a null target, so either case throws.
        ViewParent parent = target.getParent();
        if (parent instanceof FrameLayout) {
            ((FrameLayout) parent).addView(this);
        } else if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            int index = group.indexOfChild(target);
            ViewGroup.LayoutParams targetParams = target.getLayoutParams();
            group.removeView(target);
            FrameLayout box = new FrameLayout(getContext());
            group.addView(box, index, targetParams);
            box.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            box.addView(this);
        }
    }

    private int dip(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
