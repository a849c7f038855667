/*
 * RecyclerView adapter for purchase records. Each row shows the name and cover of the nested video
 * course and the record's own creation time, formatted by Utils.timeFormat. Row clicks pass the
 * adapter position to an OnItemClickListener set after construction. The context argument is not
 * stored.
 */
package school.longke.com.school.adapter;

import android.content.Context;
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
import school.longke.com.school.model.VideoCourse;
import school.longke.com.school.utils.Utils;

/**
 * 已购买的视频课程：封面、课程名和购买时间，点击一行交给调用方打开详情。
 */
public class BuyVideoAdapter extends RecyclerView.Adapter<BuyVideoAdapter.ViewHolder> {
    List<VideoCourse.DataBean.IDataBean> list;
    /**
     * Optional: clicks do nothing while it is null.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public BuyVideoAdapter(Context context, List<VideoCourse.DataBean.IDataBean> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_buy_video, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        VideoCourse.DataBean.IDataBean item = list.get(position);
        holder.name.setText(item.getVideoCourse().getName());
        // 购买时间取购买记录自身的时间
        holder.time.setText("购买时间:" + Utils.timeFormat(item.getCreateTime()));
        // An empty URI and a failed load both show the same placeholder icon.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.icon_chat_emoji)
                .showImageOnFail(R.mipmap.icon_chat_emoji)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // The course photo path is relative, so it is added to BASE_URL.
        ImageLoader.getInstance().displayImage(HttpUrl.BASE_URL + item.getVideoCourse().getPhotoUrl(), holder.img, options);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView name;
        TextView time;
        ImageView img;

        public ViewHolder(View v) {
            super(v);
            img = (ImageView) v.findViewById(R.id.buy_video_img);
            name = (TextView) v.findViewById(R.id.buy_video_name);
            time = (TextView) v.findViewById(R.id.buy_video_time);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (onItemClickListener != null) {
                // The position is read when the click happens, so it reflects inserts or removals
                // made after the row was bound.
                onItemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
