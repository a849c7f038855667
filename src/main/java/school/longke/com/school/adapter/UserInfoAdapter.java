/*
 * Fills a ListView of user search results through T2BaseAdapter, one row per UserInfoModel with
 * avatar, nickname and username. The base class inflates item_user_search and keeps a ViewHolder
 * in each row's tag. setData then loads the avatar with ImageHelper and sets both texts from the
 * item.
 */
package school.longke.com.school.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import school.longke.com.school.R;
import school.longke.com.school.common.ImageHelper;
import school.longke.com.school.model.UserInfoModel;
import school.longke.com.school.utils.RoundImageView;

public class UserInfoAdapter extends T2BaseAdapter<UserInfoModel, UserInfoAdapter.ViewHolder> {

    public UserInfoAdapter(Context mContext, List<UserInfoModel> mList) {
        super(mContext, mList);
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public int setLayout() {
        return R.layout.item_user_search;
    }

    @Override
    public void setData(Context contxt, View view, ViewHolder holder, int position, UserInfoModel item) {
        ImageHelper.loadImage(contxt, item.getUserPhotoHead(), holder.avatar);
        holder.name.setText(item.getNickName());
        holder.username.setText(item.getUsername());
    }

    /**
     * Keeps the three row views found once per inflated row, so rebinding a recycled row needs no
     * further findViewById lookups.
     */
    static
    class ViewHolder {
        RoundImageView avatar;
        TextView name;
        TextView username;

        ViewHolder(View view) {
            avatar = (RoundImageView) view.findViewById(R.id.item_user_search_avatar);
            name = (TextView) view.findViewById(R.id.item_user_search_name);
            username = (TextView) view.findViewById(R.id.item_user_search_username);
        }
    }
}
