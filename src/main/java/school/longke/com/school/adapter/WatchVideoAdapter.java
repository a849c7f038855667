/*
 * Shows the user's watch history and lets each row delete its own record. Tapping a row reports
 * its adapter position to an optional OnItemClickListener. Tapping the delete view posts the
 * record id to HttpUrl.DelWatch through xUtils and toasts the server's msg. On errcode 0 it then
 * removes the entry from the shared list and tells the RecyclerView. Because the list is held by
 * reference, a deletion also shrinks the caller's list.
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
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

import school.longke.com.school.R;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.inface.OnItemClickListener;
import school.longke.com.school.model.VideoCourse;
import school.longke.com.school.utils.HttpCallBack;
import school.longke.com.school.utils.Utils;

/**
 * 观看记录：封面、课程名和观看时间；每行的删除按钮先在服务器删除观看记录，再从列表移除。
 */
public class WatchVideoAdapter extends RecyclerView.Adapter<WatchVideoAdapter.ViewHolder> {
    /**
     * The caller's list. The delete callback removes entries from it directly.
     */
    List<VideoCourse.DataBean.IDataBean> list;
    /**
     * Used for the toast shown when the delete request returns.
     */
    Context context;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public WatchVideoAdapter(Context context, List<VideoCourse.DataBean.IDataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_watch_video, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        VideoCourse.DataBean.IDataBean item = list.get(position);
        // getVideoCourse() is dereferenced without a check, so every record must carry its course.
        holder.name.setText(item.getVideoCourse().getName());
        holder.time.setText("观看时间:" + Utils.timeFormat(item.getCreateTime()));
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.icon_chat_emoji)
                .showImageOnFail(R.mipmap.icon_chat_emoji)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().displayImage(HttpUrl.BASE_URL + item.getVideoCourse().getPhotoUrl(), holder.img, options);
        // A fresh listener is attached on each bind. It captures the holder, not the bind-time
        // position, so it stays correct after other rows are removed.
        holder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                // The row may be mid-removal or stale after a data change. Then there is no
                // position and the tap is ignored.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                RequestParams params = new RequestParams(HttpUrl.DelWatch);
                // 与删除下载记录一样，传的是观看记录自身的 id
                params.addBodyParameter("videoUserId", list.get(position).getId());
                x.http().post(params, new HttpCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        try {
                            JSONObject object = new JSONObject(result);
                            // The server's msg is shown whether or not the delete succeeded. A
                            // missing msg or errcode key throws JSONException and skips the
                            // removal.
                            Toast.makeText(context, object.getString("msg"), Toast.LENGTH_SHORT).show();
                            if (object.getInt("errcode") == 0) {
                                // The position is read again because rows may have moved during
                                // the request. If row 2 was tapped and row 0 was deleted in the
                                // meantime, the record now sits at 1.
                                int pos = holder.getAdapterPosition();
                                if (pos != RecyclerView.NO_POSITION) {
                                    list.remove(pos);
                                    // Only this row is notified, and later rows shift without
                                    // rebinding. This is why positions come from the holder and
                                    // are never captured at bind time.
                                    notifyItemRemoved(pos);
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed response is only logged, and the list stays unchanged.
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView name;
        TextView time;
        TextView del;
        ImageView img;

        public ViewHolder(View v) {
            super(v);
            img = (ImageView) v.findViewById(R.id.watch_video_img);
            del = (TextView) v.findViewById(R.id.watch_video_del);
            name = (TextView) v.findViewById(R.id.watch_video_name);
            time = (TextView) v.findViewById(R.id.watch_video_time);
            // A tap on the row, outside the delete view, goes to the item listener.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (onItemClickListener != null) {
                // The position may be RecyclerView.NO_POSITION for a row being removed. It is
                // passed on unchecked.
                onItemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
