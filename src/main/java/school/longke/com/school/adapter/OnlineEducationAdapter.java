package school.longke.com.school.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import school.longke.com.school.R;
import school.longke.com.school.common.ImageHelper;
import school.longke.com.school.model.Video;
import school.longke.com.school.widget.recycler.BaseAdapter;
import school.longke.com.school.widget.recycler.LoadMoreAdapter;

/**
 * Serves rows to the project's LoadMoreAdapter. Each RecyclerItem registered in initItemType
 * supplies a layout, a holder and a binder for one view type.
 */
public class OnlineEducationAdapter extends LoadMoreAdapter<Video.DataBean.IDataBean> {

    /**
     * Set only by the constructor, so each adapter stays in either hot or typed mode for its whole
     * life.
     */
    private boolean isHot = false;

    /**
     * These match the values returned by getTeachingType and are the keys used in putItemType.
     */
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_AUDIO = 2;
    public static final int TYPE_DOCUMENT = 3;

    public OnlineEducationAdapter(Context context, List<Video.DataBean.IDataBean> list, boolean isHot ) {
        super(context, list);
        // This must be assigned before initItemType, which reads it. In the other order the field
        // would still be false, and the three typed items would be registered even for a hot list.
        this.isHot = isHot;
        initItemType();
    }

    @Override
    public int getItemViewType(Video.DataBean.IDataBean data, int position) {
        if (isHot){
            return 0;
        }
        // Teaching type 0 is shown as TYPE_VIDEO. Types 2 and 3 map to audio and document. Any
        // other value is returned unchanged, and no item is registered for it here.
        return data.getTeachingType() == 0 ? 1 : data.getTeachingType();
    }

    public void initItemType() {
        // In hot mode one item is registered without a type number, and getItemViewType returns 0
        // for every row. Otherwise three items are registered under TYPE_VIDEO, TYPE_AUDIO and
        // TYPE_DOCUMENT.
        if (isHot) {

            putItemType(new BaseAdapter.RecyclerItem<Video.DataBean.IDataBean, ViewHolder>() {

                @Override
                public int getLayoutId() {
                    return R.layout.item_online_edu;
                }

                @Override
                public ViewHolder getViewHolder(View itemView) {
                    return new ViewHolder(itemView);
                }

                @Override
                public void onBindViewHolder(Context context, View itemView, ViewHolder holder, int viewType, Video.DataBean.IDataBean data, int adapterPosition, int readPosition) {

                    holder.name.setText(data.getName());
                    ImageHelper.loadImage(context, data.getPhotoUrl(), holder.mImageView);
                }
            });

        } else {

            putItemType(TYPE_VIDEO, new BaseAdapter.RecyclerItem<Video.DataBean.IDataBean, ViewHolder>() {

                @Override
                public int getLayoutId() {
                    return R.layout.item_online_edu_video;
                }

                @Override
                public ViewHolder getViewHolder(View itemView) {
                    return new ViewHolder(itemView);
                }

                @Override
                public void onBindViewHolder(Context context, View itemView, ViewHolder holder, int viewType, Video.DataBean.IDataBean data, int adapterPosition, int readPosition) {
                    holder.name.setText(data.getName());
                    ImageHelper.loadImage(context, data.getPhotoUrl(), holder.mImageView);
                }
            });

            putItemType(TYPE_AUDIO, new BaseAdapter.RecyclerItem<Video.DataBean.IDataBean, ViewHolder>() {

                @Override
                public int getLayoutId() {
                    return R.layout.item_online_edu_audio;
                }

                @Override
                public ViewHolder getViewHolder(View itemView) {
                    return new ViewHolder(itemView);
                }

                @Override
                public void onBindViewHolder(Context context, View itemView, ViewHolder holder, int viewType, Video.DataBean.IDataBean data, int adapterPosition, int readPosition) {

                    holder.name.setText(data.getName());
                    holder.mNumber.setText(data.getSellCount() + "人已学习");
                }
            });

            putItemType(TYPE_DOCUMENT, new BaseAdapter.RecyclerItem<Video.DataBean.IDataBean, ViewHolder>() {

                @Override
                public int getLayoutId() {
                    return R.layout.item_online_edu_doc;
                }

                @Override
                public ViewHolder getViewHolder(View itemView) {
                    return new ViewHolder(itemView);
                }

                @Override
                public void onBindViewHolder(Context context, View itemView, ViewHolder holder, int viewType, Video.DataBean.IDataBean data, int adapterPosition, int readPosition) {

                    holder.name.setText(data.getName());
                    holder.mNumber.setText(data.getSellCount() + "人已学习");
                }
            });

        }
    }

    /**
     * One holder class serves all four layouts. findViewById returns null for an id missing from
     * the inflated layout, so any field a binder leaves unused may be null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView mImageView;
        public TextView name;

        public TextView mNumber;

        public ViewHolder(View itemView) {
            super(itemView);

            name = (TextView) itemView.findViewById(R.id.name);
            mImageView = (ImageView) itemView.findViewById(R.id.video_img);
            mNumber = (TextView) itemView.findViewById(R.id.number);
        }
    }
}
