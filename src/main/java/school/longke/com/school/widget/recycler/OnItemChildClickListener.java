/*
 * Callback contract for taps and long taps on a list row or on a view inside it, passing the row's
 * view type, its data and its position. The long-click methods return a boolean that tells Android
 * whether the event was consumed.
 */
package school.longke.com.school.widget.recycler;

import android.view.View;

/**
 * 列表行的点击回调，data 为该行的数据，position 为它在数据列表中的下标。
 */
public interface OnItemChildClickListener<T> {

    void onItemClick(View parent, int viewType, T data, int position);

    boolean onItemLongClick(View parent, int viewType, T data, int position);

    void onItemChildClick(View parent, int viewType, T data, int position, View childView, long childId);

    boolean onItemChildLongClick(View parent, int viewType, T data, int position, View childView, long childId);
}
