/*
 * Lists enrolled courses, showing each course's name, enrolment time and first photo. A tap opens
 * CourseworkActivity for that row's course, with its foreign course id sent as the "courseId"
 * extra. Clicks are handled inside the holder rather than through a listener interface, so the
 * context given to the constructor is what starts the activity.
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import school.longke.com.school.R;
import school.longke.com.school.activity.CourseworkActivity;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.model.Course;
import school.longke.com.school.utils.Utils;

/**
 * 作业页的已报名课程列表；点击一行打开该课程的作业列表。
 */
public class ZuoyeAdapter extends RecyclerView.Adapter<ZuoyeAdapter.ViewHolder> {
    /**
     * Used to start the coursework screen when a row is tapped.
     */
    Context context;
    List<Course.DataBean.IDataBean> list;

    public ZuoyeAdapter(Context context, List<Course.DataBean.IDataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_zuoye, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Course.DataBean.IDataBean item = list.get(position);
        // getCourse() is dereferenced without a check, so every enrolment must carry its course.
        holder.name.setText(item.getCourse().getName());
        holder.time.setText("报名时间:" + Utils.timeFormat(item.getCreateTime()));
        // These options are rebuilt on each bind. The emoji mipmap covers empty or failed images.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.icon_chat_emoji)
                .showImageOnFail(R.mipmap.icon_chat_emoji)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // 只取课程的第一张图片
        if (item.getCourse().getPhotoList() != null && !item.getCourse().getPhotoList().isEmpty()) {
            ImageLoader.getInstance().displayImage(HttpUrl.BASE_URL + item.getCourse().getPhotoList().get(0).getLocation(), holder.img, options);
        } else {
            // Setting the placeholder explicitly also clears a recycled row that was last showing
            // another course's photo.
            holder.img.setImageResource(R.mipmap.icon_chat_emoji);
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView name, time;
        ImageView img;

        public ViewHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.zuoye_name);
            time = (TextView) v.findViewById(R.id.zuoye_time);
            img = (ImageView) v.findViewById(R.id.zuoye_img);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // A tap on a row that no longer has a position is ignored, so the list is never
            // indexed with -1.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // 作业列表按课程 id 查询
            Intent intent = new Intent(context, CourseworkActivity.class);
            // The id comes from the enrolment item at tap time, not from the nested course bean.
            intent.putExtra("courseId", list.get(position).getFkCourseId());
            context.startActivity(intent);
        }
    }
}
