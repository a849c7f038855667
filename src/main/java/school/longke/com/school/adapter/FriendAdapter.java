/*
 * Lists friends as rows showing an avatar, a nickname and an intro, taken from each entry's nested
 * user info, and reports taps by position to an OnItemClickListener. One DisplayImageOptions
 * instance is shared by every row. An entry without user info is drawn as a blank row with the
 * default avatar. The adapter keeps the caller's list reference, so the caller must notify the
 * adapter after changing that list.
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
import school.longke.com.school.model.FriendModel;

/**
 * 好友列表：每行显示头像、昵称和简介，点击一行交给外部监听（打开私聊）。
 */
public class FriendAdapter extends RecyclerView.Adapter<FriendAdapter.ViewHolder> {
    List<FriendModel.DataBean.IDataBean> list;
    private OnItemClickListener onItemClickListener;
    /**
     * Built once per adapter and reused on every bind. The user icon stands in for empty or failed
     * avatar URLs, and RGB_565 halves bitmap memory.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.mipmap.icon_chat_user)
            .showImageOnFail(R.mipmap.icon_chat_user)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    public FriendAdapter(Context context, List<FriendModel.DataBean.IDataBean> list) {
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_friend, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The text and the avatar both come from the nested user object, not from the list entry
        // itself.
        FriendModel.DataBean.IDataBean.UserInfoBaseBean user = list.get(position).getUserInfoBase();
        // 没有用户信息的行显示为空
        if (user == null) {
            // Each view is reset explicitly because holders are recycled. Otherwise a blank entry
            // would still show the previous row's name, intro and avatar.
            holder.name.setText("");
            holder.intro.setText("");
            holder.img.setImageResource(R.mipmap.icon_chat_user);
            return;
        }
        holder.name.setText(user.getNickName());
        holder.intro.setText(user.getIntro());
        // The avatar path is relative and is prefixed with HttpUrl.BASE_URL. Loading is
        // asynchronous, and the shared options handle failures.
        ImageLoader.getInstance().displayImage(HttpUrl.BASE_URL + user.getUserPhotoHead(), holder.img, options);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView name, intro;
        ImageView img;

        public ViewHolder(View v) {
            super(v);
            img = (ImageView) v.findViewById(R.id.friend_img);
            name = (TextView) v.findViewById(R.id.friend_name);
            intro = (TextView) v.findViewById(R.id.friend_intro);
            // 整行点击交给外部监听
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (onItemClickListener != null) {
                // Only the position is passed, not the view. The listener must look up the entry
                // in its own copy of the list, and it can receive NO_POSITION (-1) during a
                // pending layout.
                onItemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
