/*
 * A RecyclerView adapter for a school's course list, with an optional header view at position 0.
 * When a header is set, the item count is the list size plus one and position 0 reports
 * TYPE_HEADER. getRealPosition then subtracts one from the layout position to index the list;
 * without a header, positions map directly. Header holders skip the view lookups and binding.
 * Course rows show name, price, learner count, score and image, and clicks report the list index.
 * setHeaderView, notifyNewDatas and setRefresh replace state and notify the RecyclerView.
 */
package school.longke.com.school.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import school.longke.com.school.R;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.inface.OnItemClickListener;
import school.longke.com.school.model.VideoSellBean;

public class SchoolDetailsAdapter extends RecyclerView.Adapter<SchoolDetailsAdapter.MyHolder> {
    private List<VideoSellBean.DataBean.IDataBean> list;
    private OnItemClickListener onItemClickListener;

    //头部视图及条目类型
    private View headerView;
    /**
     * The header type is 0 and course rows are 1. These values are compared in getItemViewType and
     * onCreateViewHolder.
     */
    private int TYPE_HEADER = 0;
    private int TYPE_NOMAL = 1;

    public SchoolDetailsAdapter(List<VideoSellBean.DataBean.IDataBean> list) {
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        // This tells the RecyclerView that a row appeared at the top, so the existing rows shift
        // down one place.
        notifyItemInserted(0);
    }

    /**
     * 刷新数据
     */
    public void notifyNewDatas(List<VideoSellBean.DataBean.IDataBean> list) {
        // Replaces the list reference and redraws every row. setRefresh does the same.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyHolder myHolder = null;
        // A course row is inflated unless a header exists and the header type is requested. In
        // that case the header View itself is wrapped in the holder.
        if (headerView == null || viewType != TYPE_HEADER) {
            //普通条目
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
            myHolder = new MyHolder(view);
        } else {
            //如果headerView被初始化后，把headerView设置到ViewHolder中，让他显示在列表的第一个item中
            myHolder = new MyHolder(headerView);
        }
        return myHolder;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // A header holder has no course fields. Binding it would also compute real position -1,
        // and list.get(-1) would throw.
        if (getItemViewType(position) == TYPE_HEADER) return;
        if (holder instanceof MyHolder) {
            holder.setDatas();
        }
    }

    @Override
    public int getItemCount() {
        // Example: five courses with a header give six rows.
        return headerView == null ? list.size() : list.size() + 1;
    }

    public int getRealPosition(MyHolder viewHolder) {
        // Example: with a header, layout position 3 maps to list index 2. Without one it stays 3.
        int position = viewHolder.getLayoutPosition();
        return headerView == null ? position : position - 1;
    }

    //重写父方法
    @Override
    public int getItemViewType(int position) {
        // Only position 0 with a header set is the header type. Every other case is a course row.
        if (position == 0 && headerView != null) {
            return TYPE_HEADER;
        } else if (headerView == null) {
            return TYPE_NOMAL;
        } else {
            return TYPE_NOMAL;
        }
    }

    public void setRefresh(List<VideoSellBean.DataBean.IDataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * ViewHolder类
     */
    public class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView lessonPic;
        private TextView tv_video_name, tv_video_price, tv_studyed_user, tv_score;
        private DisplayImageOptions options;

        public MyHolder(View itemView) {
            super(itemView);
            // For the header view the fields stay null and no click listener is attached, so
            // header taps never reach onItemClickListener.
            if (itemView != headerView) {
                //课程图片
                lessonPic = (ImageView) itemView.findViewById(R.id.iv_lesson_pic);
                //课程标题
                tv_video_name = (TextView) itemView.findViewById(R.id.tv_video_name);
                //费用
                tv_video_price = (TextView) itemView.findViewById(R.id.tv_video_price);
                //学习的用户
                tv_studyed_user = (TextView) itemView.findViewById(R.id.tv_studyed_user);
                //评分
                tv_score = (TextView) itemView.findViewById(R.id.tv_score);

                options = new DisplayImageOptions.Builder().cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                        .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .showImageForEmptyUri(R.drawable.icon_error)
                        .showImageOnFail(R.drawable.icon_error)
                        .showImageOnLoading(R.drawable.icon_error).build();
                //设置点击事件
                itemView.setOnClickListener(this);
            }
        }

        public void setDatas() {
            int realPosition = getRealPosition(this);
            VideoSellBean.DataBean.IDataBean iDataBean = list.get(realPosition);
            //课程标题
            tv_video_name.setText(iDataBean.getName());
            //费用
            if ("1".equals(iDataBean.getStatus())) {
                tv_video_price.setText("免费");
            } else if ("2".equals(iDataBean.getStatus())) {
                tv_video_price.setText(iDataBean.getPrice());
            }

            //学习的用户
            tv_studyed_user.setText(iDataBean.getSellCount() + "人已学习");
            //评分
            tv_score.setText(iDataBean.getAvgScore() + "");
            //课程图片
            ImageLoader.getInstance().displayImage(HttpUrl.BASE_URL + iDataBean.getPhotoUrl(), lessonPic, options);

        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                // The listener gets the list index, already shifted past the header, not the
                // adapter position.
                onItemClickListener.onItemClick(getRealPosition(this));
            }
        }
    }
}
