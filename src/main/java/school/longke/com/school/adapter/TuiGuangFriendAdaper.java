/*
 * Shows invited friends in a RecyclerView. Each row gets the nickname, the registration time
 * formatted by Utils.timeFormat behind a label, and an avatar that ImageLoader loads from BASE_URL
 * plus the relative head-photo path. One options field serves every row.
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
import school.longke.com.school.model.YaoQing;
import school.longke.com.school.utils.Utils;

/**
 * 我邀请的好友：每行显示头像、昵称和注册时间。
 */
public class TuiGuangFriendAdaper extends RecyclerView.Adapter<TuiGuangFriendAdaper.ViewHolder> {
    List<YaoQing.DataBean.IDataBean> list;
    /**
     * The user icon stands in for empty or failed avatars. RGB_565 and the two caches keep
     * recycling cheap.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.mipmap.icon_chat_user)
            .showImageOnFail(R.mipmap.icon_chat_user)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    /**
     * The context is not kept. The list is used by reference, and a null list gives zero rows.
     */
    public TuiGuangFriendAdaper(Context context, List<YaoQing.DataBean.IDataBean> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_tui_guang_friend, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        YaoQing.DataBean.IDataBean item = list.get(position);
        holder.name.setText(item.getNickName());
        // The label is prepended to whatever timeFormat returns for the raw creation time.
        holder.time.setText("注册时间:" + Utils.timeFormat(item.getCreateTime()));
        // The text is set before the image request, so it shows even if the avatar fails to load.
        ImageLoader.getInstance().displayImage(HttpUrl.BASE_URL + item.getUserPhotoHead(), holder.img, options);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, time;
        ImageView img;

        public ViewHolder(View v) {
            super(v);
            img = (ImageView) v.findViewById(R.id.tuiguang_friend_img);
            name = (TextView) v.findViewById(R.id.tuiguang_friend_name);
            time = (TextView) v.findViewById(R.id.tuiguang_friend_time);
        }
    }
}
