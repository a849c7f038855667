/*
 * Lists downloaded video courses with name, download time and cover image, and lets each row
 * delete its download through the server. The delete button posts the entry's id to the delete
 * endpoint; when a response arrives, its msg field is shown in a toast and the same item is taken
 * out of the shared list with a removal animation. The item is captured before the request and
 * found again with indexOf afterwards, so rows that moved or vanished meanwhile do not cause
 * another entry to be removed. Taps on a row go, by adapter position, to an optional item click
 * listener.
 */
package school.longke.com.school.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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

public class DownloadVideoAdapter extends RecyclerView.Adapter<DownloadVideoAdapter.ViewHolder> {
    /**
     * Shared with the caller and changed in place when a delete succeeds, so the caller sees the
     * removal too.
     */
    List<VideoCourse.DataBean.IDataBean> list;
    Context context;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public DownloadVideoAdapter(Context context, List<VideoCourse.DataBean.IDataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public DownloadVideoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_watch_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final DownloadVideoAdapter.ViewHolder holder, final int position) {
        // With an empty list nothing is bound; getItemCount returns 0 then, so this method is not
        // asked for rows.
        if (list.size() > 0) {
            holder.tv_name.setText(list.get(position).getVideoCourse().getName());
            holder.tv_time.setText("下载时间:" + Utils.timeFormat(list.get(position).getVideoCourse().getCreateTime()));

            DisplayImageOptions options = new
                    //显示图片的配置
                            DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.mipmap.ic_launcher)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
            // The cover URL is the base URL followed by the stored photo path; an empty path shows
            // the launcher icon.
            ImageLoader.getInstance().displayImage(HttpUrl.BASE_URL + list.get(position).getVideoCourse().getPhotoUrl(), holder.img, options);
            holder.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // NO_POSITION means the holder is no longer tied to a current row, for example
                    // while it is being removed, so the click is ignored.
                    if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    RequestParams params = new RequestParams(HttpUrl.DelDownload);
                    // Captured at click time because the request is asynchronous and positions may
                    // shift before the reply.
                    final VideoCourse.DataBean.IDataBean item = list.get(holder.getAdapterPosition());
                    params.addBodyParameter("videoUserId", item.getId());
                    x.http().post(params, new HttpCallBack() {
                        @Override
                        public void onSuccess(String result) {
                            super.onSuccess(result);
                            Log.e("e", result);
                            try {
                                JSONObject object = new JSONObject(result);
                                Toast.makeText(context, object.getString("msg"), Toast.LENGTH_SHORT).show();
                                // The index is looked up again after the reply; -1 means the item
                                // is already gone, so nothing is removed or notified.
                                int index = list.indexOf(item);
                                if (index >= 0) {
                                    list.remove(index);
                                    notifyItemRemoved(index);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            super.onError(ex, isOnCallback);
                        }

                    });
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();

    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_name;
        TextView tv_time;
        ImageView img, del;

        public ViewHolder(View v) {
            super(v);
            del = (ImageView) v.findViewById(R.id.video_del);
            img = (ImageView) v.findViewById(R.id.img);
            tv_name = (TextView) v.findViewById(R.id.message_huodong_name);
            tv_time = (TextView) v.findViewById(R.id.message_huodong_date);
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
