/*
 * Shows HuoDong items as RecyclerView rows, each with a name, a content text and a cover image
 * fetched from the server, and passes row taps to an optional listener. onCreateViewHolder
 * inflates a row, and the ViewHolder attaches its tap handler once. onBindViewHolder then refills
 * that row for each position it is given. The adapter keeps the caller's list reference, so the
 * caller must notify the adapter after changing that list.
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
import school.longke.com.school.model.HuoDong;

/**
 * 机构活动列表：封面、活动名称和简介，点击一行交给调用方打开活动详情。
 */
public class ExerciseListAdapter extends RecyclerView.Adapter<ExerciseListAdapter.ViewHolder> {
    List<HuoDong> list;

    /**
     * Null until setOnItemClickListener is called. Taps that happen before then are ignored.
     */
    private onRecyclerViewItemClickListener itemClickListener = null;

    /**
     * Receives the tapped row view and its adapter position at the moment of the tap.
     */
    public interface onRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(onRecyclerViewItemClickListener listener) {
        itemClickListener = listener;
    }

    public ExerciseListAdapter(Context context, List<HuoDong> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_exercise_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HuoDong item = list.get(position);
        holder.name.setText(item.getName());
        holder.content.setText(item.getContent());
        // Missing or failed image URLs fall back to the emoji icon. RGB_565 uses two bytes per
        // pixel instead of four and drops alpha. Memory and disk caching let recycled rows show
        // the cover again without another download.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.icon_chat_emoji)
                .showImageOnFail(R.mipmap.icon_chat_emoji)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // The photo path is relative; it is appended to HttpUrl.BASE_URL to form the request URL.
        ImageLoader.getInstance().displayImage(HttpUrl.BASE_URL + item.getPhotoUrl(), holder.img, options);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView name, content;
        ImageView img;

        public ViewHolder(View v) {
            super(v);
            img = (ImageView) v.findViewById(R.id.exercise_img);
            name = (TextView) v.findViewById(R.id.exercise_name);
            content = (TextView) v.findViewById(R.id.exercise_content);
            // The handler is attached once per holder rather than on every bind, because the
            // holder itself looks up its position when tapped.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                // getAdapterPosition is read at tap time, so it follows the row's current place
                // after inserts or moves. It returns RecyclerView.NO_POSITION (-1) while a layout
                // update is pending.
                itemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
