/*
 * Adds the same pixel gap on all four sides of each RecyclerView item, converting the dp value
 * once in the constructor.
 */
package school.longke.com.school.widget.recycler;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 给每一项四周留出相同的空白（单位 dp）。
 */
public class OffsetDecoration extends RecyclerView.ItemDecoration {
    private final int mOffset;

    public OffsetDecoration(Context context, int offsetDp) {
        // Rounds dp to the nearest pixel: 4dp at density 1.5 gives 6.0 + 0.5, truncated to 6, and
        // 3dp at 1.5 gives 4.5 + 0.5 = 5.
        mOffset = (int) (offsetDp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbouring items each add this offset, so two items end up separated by twice mOffset.
        outRect.set(mOffset, mOffset, mOffset, mOffset);
    }
}
