/*
 * Renders video courses in a RecyclerView and reports row taps by adapter position to an optional
 * OnItemClickListener. Binding fills the name and a price that reads as free when status equals
 * "1". It also fills two counters whose numeric part is coloured orange through
 * SpanStrUtils.colorSpan, then loads the cover through ImageLoader. The stored context supplies
 * the colour resource, so it must be non-null.
 */
package school.longke.com.school.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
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
import school.longke.com.school.model.Video;
import school.longke.com.school.utils.SpanStrUtils;

/**
 * 视频教室列表：封面、课程名、价格（status 为 "1" 显示免费）、学习人数和评分。
 */
public class VideoClassRoomAdapter extends RecyclerView.Adapter<VideoClassRoomAdapter.ViewHolder> {

    Context context;
    List<Video.DataBean.IDataBean> list;
    /**
     * Optional. While it is null, taps do nothing. It is read at each click, so it may be set or
     * replaced at any time.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public VideoClassRoomAdapter(Context context, List<Video.DataBean.IDataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_video_class_room, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Video.DataBean.IDataBean item = list.get(position);
        holder.name.setText(item.getName());
        // status 1 为免费课程，2 为收费课程
        if ("1".equals(item.getStatus())) {
            holder.price.setText("免费");
        } else {
            holder.price.setText("¥" + item.getPrice());
        }
        // The count and the suffix form one string. The span below covers only the number before
        // the last "人".
        String data = item.getSellCount() + "人已学习";
        // The span runs from 0 up to the "人" but does not include it: sellCount 128 gives
        // "128人已学习", where "人" is at index 3, so "128" is coloured. EXCLUSIVE_EXCLUSIVE keeps text
        // inserted at either edge uncoloured.
        SpannableString str = SpanStrUtils.colorSpan(data, 0, data.lastIndexOf("人"), context.getResources().getColor(R.color.orange), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.person.setText(str);
        String grade = item.getAvgScore() + "分";
        // Same split for the score: avgScore 4.5 gives "4.5分", and indices 0 to 3 colour "4.5"
        // while "分" stays plain.
        SpannableString s = SpanStrUtils.colorSpan(grade, 0, grade.lastIndexOf("分"), context.getResources().getColor(R.color.orange), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.fen.setText(s);
        // These options are rebuilt on each bind, with the same placeholder and caching settings.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.icon_chat_emoji)
                .showImageOnFail(R.mipmap.icon_chat_emoji)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().displayImage(HttpUrl.BASE_URL + item.getPhotoUrl(), holder.mImageView, options);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView name;
        public TextView price;
        public TextView person;
        public TextView fen;
        public ImageView mImageView;

        public ViewHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.video_room_name);
            price = (TextView) v.findViewById(R.id.video_room_price);
            person = (TextView) v.findViewById(R.id.video_room_person);
            fen = (TextView) v.findViewById(R.id.video_room_fen);
            mImageView = (ImageView) v.findViewById(R.id.video_room_img);
            // The whole row is clickable. The holder handles the tap so it can read its current
            // position.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (onItemClickListener != null) {
                // getAdapterPosition() returns RecyclerView.NO_POSITION when the row has no
                // current position. Listeners receive that value as is.
                onItemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
