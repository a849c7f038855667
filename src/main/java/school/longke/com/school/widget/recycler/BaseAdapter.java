package school.longke.com.school.widget.recycler;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 通用适配器：每种行类型用 putItemType 注册一个 {@link RecyclerItem}（布局、ViewHolder、绑定），
 * 子类只需在 getItemViewType(data, position) 里返回某行的类型。支持头部视图，数据行点击回调数据本身。
 * 持有调用方传入的同一个 List，调用方改动列表后 notifyDataSetChanged 即可。
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // 头部、底部使用负数类型，不会与注册的行类型冲突；第 i 个头部的类型为 TYPE_HEADER - i
    private static final int TYPE_HEADER = -1000;
    private static final int TYPE_FOOTER = -2000;

    public interface RecyclerItem<T, VH extends RecyclerView.ViewHolder> {
        int getLayoutId();

        VH getViewHolder(View itemView);

        /**
         * @param adapterPosition 在列表中的位置（含头部）
         * @param readPosition    在数据列表中的下标
         */
        void onBindViewHolder(Context context, View itemView, VH holder, int viewType, T data, int adapterPosition, int readPosition);
    }

    protected Context mContext;
    protected List<T> mList;
    private final List<View> mHeaderViews = new ArrayList<>();
    private final SparseArray<RecyclerItem> mItemTypes = new SparseArray<>();
    private OnItemChildClickListener<T> mListener;

    public BaseAdapter(Context context, List<T> list) {
        mContext = context;
        mList = list;
    }

    /**
     * 数据行的类型，须是用 putItemType 注册过的类型。
     */
    public abstract int getItemViewType(T data, int position);

    /**
     * 注册类型 0 的行。
     */
    public void putItemType(RecyclerItem<T, ? extends RecyclerView.ViewHolder> item) {
        putItemType(0, item);
    }

    public void putItemType(int viewType, RecyclerItem<T, ? extends RecyclerView.ViewHolder> item) {
        mItemTypes.put(viewType, item);
    }

    public void addHeaderView(View view) {
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mHeaderViews.add(view);
        notifyDataSetChanged();
    }

    public void setOnItemChildClickListener(OnItemChildClickListener<T> listener) {
        mListener = listener;
    }

    protected int getHeaderCount() {
        return mHeaderViews.size();
    }

    protected int getDataCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * 数据之后的底部行数，子类可加底部行。
     */
    protected int getFooterCount() {
        return 0;
    }

    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent) {
        return null;
    }

    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder) {
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + getDataCount() + getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderCount()) {
            return TYPE_HEADER - position;
        }
        int readPosition = position - getHeaderCount();
        if (readPosition < getDataCount()) {
            return getItemViewType(mList.get(readPosition), readPosition);
        }
        return TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return onCreateFooterViewHolder(parent);
        }
        if (viewType <= TYPE_HEADER && TYPE_HEADER - viewType < getHeaderCount()) {
            return new SimpleViewHolder(mHeaderViews.get(TYPE_HEADER - viewType));
        }
        RecyclerItem item = mItemTypes.get(viewType);
        View itemView = LayoutInflater.from(mContext).inflate(item.getLayoutId(), parent, false);
        final RecyclerView.ViewHolder holder = item.getViewHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int readPosition = holder.getAdapterPosition() - getHeaderCount();
                if (mListener != null && readPosition >= 0 && readPosition < getDataCount()) {
                    mListener.onItemClick(v, holder.getItemViewType(), mList.get(readPosition), readPosition);
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int readPosition = holder.getAdapterPosition() - getHeaderCount();
                return mListener != null && readPosition >= 0 && readPosition < getDataCount()
                        && mListener.onItemLongClick(v, holder.getItemViewType(), mList.get(readPosition), readPosition);
            }
        });
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == TYPE_FOOTER) {
            onBindFooterViewHolder(holder);
            return;
        }
        RecyclerItem item = mItemTypes.get(viewType);
        int readPosition = position - getHeaderCount();
        if (item == null || readPosition < 0 || readPosition >= getDataCount()) {
            return;
        }
        item.onBindViewHolder(mContext, holder.itemView, holder, viewType, mList.get(readPosition), position, readPosition);
    }

    /**
     * 网格布局中头部和底部行占满整行，其余位置沿用原来的规则。
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup lookup = gridManager.getSpanSizeLookup();
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int readPosition = position - getHeaderCount();
                    if (readPosition < 0 || readPosition >= getDataCount()) {
                        return gridManager.getSpanCount();
                    }
                    return lookup.getSpanSize(position);
                }
            });
        }
    }

    protected static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public SimpleViewHolder(View itemView) {
            super(itemView);
        }
    }
}
