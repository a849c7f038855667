/*
 * Shows homework entries in a RecyclerView, one row each with content text, a formatted creation
 * time, a status label and the first attached photo. Binding reads each entry's isFinish value to
 * choose which activity a tap on the row's inner layout opens, and passes that entry's id and
 * answer id as extras. The adapter keeps the list reference it was given, so changes to that list
 * show only after the caller notifies the adapter. Taps on the whole item view also go, by adapter
 * position, to an optional listener set through setOnItemClickListener.
 */
package school.longke.com.school.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import school.longke.com.school.R;
import school.longke.com.school.activity.CommitActivity;
import school.longke.com.school.activity.UnCommitActivity;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.inface.OnItemClickListener;
import school.longke.com.school.model.HomeWork;
import school.longke.com.school.utils.Utils;

public class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.ViewHolder> {
    /**
     * Backing list shared with the caller; getItemCount treats null as an empty list.
     */
    List<HomeWork.DataBean.IDataBean> list;
    Context context;
    /**
     * Looked up at click time, so it can be set or replaced after rows are already bound.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public CourseAdapter(Context context, List<HomeWork.DataBean.IDataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public CourseAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_course_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final CourseAdapter.ViewHolder holder, final int position) {
        // An isFinish of 0 sends the tap to UnCommitActivity and 1 sends it to CommitActivity; any
        // other value sets no label and no listener in this method.
        if (list.get(position).getIsFinish() == 0) {
            holder.completed.setText("未完成");
            holder.all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    Intent intent = new Intent(context, UnCommitActivity.class);
                    // The position is read from the holder when the click happens, not taken from
                    // the bound position, so the extras follow the row even after items above it
                    // are inserted or removed.
                    intent.putExtra("homeworkId", list.get(holder.getAdapterPosition()).getId());
                    intent.putExtra("answerId", list.get(holder.getAdapterPosition()).getAnswerId());
                    context.startActivity(intent);

                }
            });
        } else if (list.get(position).getIsFinish() == 1) {
            holder.completed.setText("已完成");

            holder.all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(context, CommitActivity.class);
                    intent.putExtra("homeworkId", list.get(holder.getAdapterPosition()).getId());
                    intent.putExtra("answerId", list.get(holder.getAdapterPosition()).getAnswerId());
                    context.startActivity(intent);
                }
            });

        }
        holder.name.setText(list.get(position).getContent());
        // The creation time is turned into a string and parsed back to a long before formatting,
        // so a value that is not a plain integer makes parseLong throw during binding.
        holder.time.setText("发布时间:" + Utils.timeFormat(Long.parseLong("" + list.get(position).getCreateTime())));
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.icon_chat_emoji)
                .showImageOnFail(R.mipmap.icon_chat_emoji)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();


        // Only the first photo is shown, with its stored location appended to the base URL; with
        // an empty photo list the image view is not touched.
        List<HomeWork.DataBean.IDataBean.Photo> list1 = list.get(holder.getAdapterPosition()).getPhotoList();
        if (list1.size() != 0) {
            ImageLoader.getInstance().displayImage(HttpUrl.BASE_URL + list1.get(0).getLocation(), holder.mImageView, options);
        }

    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;

    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView name;

        public LinearLayout all;
        public TextView time;
        public TextView completed;
        public ImageView mImageView;

        public ViewHolder(View v) {
            super(v);
            completed = (TextView) v.findViewById(R.id.completed);
            name = (TextView) v.findViewById(R.id.course_item_name);
            time = (TextView) v.findViewById(R.id.course_item_time);
            mImageView = (ImageView) v.findViewById(R.id.imageview);
            all = (LinearLayout) v.findViewById(R.id.ll_all);
            // The item view's own click goes to the optional item listener, separate from the
            // per-row listener set on the inner layout during binding.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(getAdapterPosition());
            }

        }
    }

}
