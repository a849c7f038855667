/*
 * Shows group members whose role is common, with an optional header view at position 0, in a grid
 * or linear RecyclerView. The constructor filters the given list once into list1, and every later
 * count and bind reads list1, so later changes to the original list are not shown. When a header
 * is set, each position is one more than its list1 index: getItemViewType, getRealPosition,
 * getItemCount and the grid span lookup all apply that same offset. The header fills a whole grid
 * row, and member taps go to an optional listener with the adapter position, header included.
 */
package school.longke.com.school.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import school.longke.com.school.R;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.inface.OnItemClickListener;
import school.longke.com.school.model.Item;
import school.longke.com.school.utils.RoundImageView;

public class GroupDetailAdapter extends RecyclerView.Adapter<GroupDetailAdapter.MyHolder> {
    /**
     * Filtered copy holding only members whose role is common; all binding and counting reads this
     * list.
     */
    private List<Item.DataBean.IDataBean> list1 = new ArrayList<>();
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_NOMAL = 1;

    Context context;
    private OnItemClickListener onItemClickListener;

    private List<Item.DataBean.IDataBean> list;

    public GroupDetailAdapter(Context context, List<Item.DataBean.IDataBean> list) {
        this.context = context;
        this.list = list;
        // The role is compared by calling equals on it, so every entry passed in needs a non-null
        // role.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getRoleInGroup().equals("common")) {
                list1.add(list.get(i));
                Log.e("adap", list1.size() + " ");
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private View headerView;

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        // Notifies an insert at 0 so the existing rows move down by one; after it, the header is
        // counted by getItemCount.
        notifyItemInserted(0);
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyHolder myHolder = null;
        // The header holder wraps the view given to setHeaderView instead of inflating a layout,
        // so only one header view exists.
        if (headerView != null && viewType == TYPE_HEADER) {
            myHolder = new MyHolder(headerView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_persons, parent, false);
            myHolder = new MyHolder(itemView);
        }
        return myHolder;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {

        // The header has nothing to bind.
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        // With a header, layout position 3 maps to list1 index 2; without one, positions equal
        // indices.
        final int pos = getRealPosition(holder);
        final Item.DataBean.IDataBean data = list1.get(pos);
        if (holder instanceof MyHolder) {

            holder.name.setText(data.getUserInfoBase().getNickName());
            // A sex of "0" gets the women icon and "1" the men icon; when it is null, no icon is
            // set here.
            if (data.getUserInfoBase().getSex() != null) {
                if (data.getUserInfoBase().getSex().equals("0")) {
                    holder.sex.setImageResource(R.mipmap.icon_women);
                } else if (data.getUserInfoBase().getSex().equals("1")) {
                    holder.sex.setImageResource(R.mipmap.icon_men);
                } else if (data.getUserInfoBase().getSex() == null) {
                    holder.sex.setImageResource(R.mipmap.icon_men);
                }
            }
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageForEmptyUri(R.mipmap.icon_chat_emoji)
                    .showImageOnFail(R.mipmap.icon_chat_emoji)
                    .build();
            // The avatar URL is the base URL followed by the stored head photo path; an empty path
            // or a failed load shows the emoji icon.
            ImageLoader.getInstance().displayImage(HttpUrl.BASE_URL + data.getUserInfoBase().getUserPhotoHead(), holder.pic, options);
        }

    }

    /**
     * 去掉头部后的实际位置
     */
    private int getRealPosition(MyHolder holder) {
        // Uses the layout position, so the index matches what is drawn while binding.
        int position = holder.getLayoutPosition();
        return headerView == null ? (position) : (position - 1);
    }

    @Override
    public int getItemCount() {
        // For example, four common members with a header give five items.
        return headerView == null ? list1.size() : list1.size() + 1;
    }

    /***
     * 适配GridLayoutManager
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The header takes the full span count so it sits alone on its row; each
                    // member takes one cell.
                    return getItemViewType(position) == TYPE_HEADER ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Without a header every position is a member; with one, only position 0 is the header.
        int type = TYPE_NOMAL;
        if (headerView == null) {
            type = TYPE_NOMAL;
        } else if (position == 0) {
            type = TYPE_HEADER;
        }
        return type;
    }

    public class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView name;
        public ImageView sex;
        public RoundImageView pic;

        public MyHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_user_name);
            sex = (ImageView) itemView.findViewById(R.id.iv_user_sex);
            pic = (RoundImageView) itemView.findViewById(R.id.iv_user_pic);
            // The header gets no click listener, so taps on it never reach the item listener.
            if (itemView == headerView) return;
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                // The position includes the header offset, so with a header the first member
                // reports 1.
                onItemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }

}
