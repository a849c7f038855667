/*
 * Lists activity messages as rows showing an image, a name and content, all read from each entry's
 * nested activity object, and reports taps by position to an OnItemClickListener. The image
 * options are built once and shared. An entry with no activity object becomes a blank row with the
 * emoji icon. The adapter keeps the caller's list, so changes need a notify call.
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
import school.longke.com.school.model.MessageHuoDongModel;

/**
 * 活动消息：每行显示活动图片、名称和内容，点击一行交给外部监听（打开活动详情）。
 */
public class MessageHuoDongAdapter extends RecyclerView.Adapter<MessageHuoDongAdapter.ViewHolder> {
    List<MessageHuoDongModel.DataBean.IDataBean> list;
    private OnItemClickListener onItemClickListener;
    /**
     * Shared by every row. The emoji icon covers empty or failed image URLs, and memory and disk
     * caching speed up rebinding.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.mipmap.icon_chat_emoji)
            .showImageOnFail(R.mipmap.icon_chat_emoji)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    public MessageHuoDongAdapter(Context context, List<MessageHuoDongModel.DataBean.IDataBean> list) {
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_message_huo_dong, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // All displayed data comes from the nested activity object, not from the list entry.
        MessageHuoDongModel.DataBean.IDataBean.OrgActivityBean activity = list.get(position).getOrgActivity();
        // An entry without an activity gets both texts cleared and the placeholder image. Recycled
        // holders would otherwise keep another activity's content.
        if (activity == null) {
            holder.name.setText("");
            holder.content.setText("");
            holder.img.setImageResource(R.mipmap.icon_chat_emoji);
            return;
        }
        holder.name.setText(activity.getName());
        holder.content.setText(activity.getContent());
        // The relative photo path is appended to HttpUrl.BASE_URL and loaded asynchronously.
        ImageLoader.getInstance().displayImage(HttpUrl.BASE_URL + activity.getPhotoUrl(), holder.img, options);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView name, content;
        ImageView img;

        public ViewHolder(View v) {
            super(v);
            img = (ImageView) v.findViewById(R.id.huodong_img);
            name = (TextView) v.findViewById(R.id.huodong_name);
            content = (TextView) v.findViewById(R.id.huodong_content);
            // 整行点击交给外部监听
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (onItemClickListener != null) {
                // The position is read at tap time and may be NO_POSITION (-1) if the adapter has
                // pending updates.
                onItemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
