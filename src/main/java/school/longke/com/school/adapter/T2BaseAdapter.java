/*
 * Provides a reusable ListView adapter base that owns the item list and the view-holder pattern,
 * leaving subclasses to supply the layout, holder and binding. getView inflates the layout id from
 * setLayout, or uses setLayoutView when that id is 0 or less. It builds the holder with
 * getViewHolder, stores it as the view tag, and then calls setData for the row. Recycled views
 * skip creation and reuse their tag.
 */
package school.longke.com.school.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * T is the item type and V the holder type that getView stores in, and reads back from, each row's
 * tag.
 */
public abstract class T2BaseAdapter<T, V> extends BaseAdapter {
    private LayoutInflater inflater;

    protected List<T> mList;
    private Context mContext;

    public T2BaseAdapter(Context context, List<T> list) {
        super();


        this.mList = list;

        // A null list is replaced by an empty one, so getCount and getItem never see null.
        if (mList == null) {
            mList = new ArrayList<T>();
        }


        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so the ListView gets no distinct item ids.
        return 0;
    }

    /**
     * 清除数据
     */
    public void clear() {
        // Neither clear nor addAll notifies the ListView, so callers must call
        // notifyDataSetChanged afterwards for the rows to redraw.
        if (mList != null)
            mList.clear();
    }

    /**
     * 添加数据
     */
    public void addAll(List<T> list) {
        if (mList != null)
            this.mList.addAll(list);
    }

    public void removeItem(int position) {
        // Out-of-range positions are ignored instead of throwing.
        if (mList != null && position >= 0 && position < mList.size())
            mList.remove(position);
    }

    /**
     * 创建ViewHolder
     */
    public abstract V getViewHolder(View view);

    /**
     * 设置item布局
     */
    public abstract int setLayout();

    /**
     * 设置view布局，setLayout返回0时调用
     */
    public View setLayoutView() {
        return new FrameLayout(mContext);
    }

    /**
     * 设置数据
     */
    public abstract void setData(Context contxt, View view, V holder, int position, T item);

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        V holder;
        View view;
        if (convertView != null) {
            view = convertView;
            // The unchecked cast relies on every convertView having been created by this adapter,
            // whose tag is always a V.
            holder = (V) view.getTag();
        } else {
            int res = setLayout();
            if (res > 0) {
                view = inflater.inflate(res, parent, false);
            } else {
                view = setLayoutView();
            }

            holder = getViewHolder(view);
            view.setTag(holder);
        }

        setData(mContext, view, holder, position, mList.get(position));

        return view;
    }

    /**
     * Maps null to an empty string so subclasses can pass nullable model fields straight to
     * setText.
     */
    public String getString(String string) {
        if (string == null) return "";

        return string;
    }

    public String getStringResId(int res) {
        // Returns an empty string when the adapter was built without a context.
        if (mContext == null) return "";

        return mContext.getResources().getString(res);
    }
}
