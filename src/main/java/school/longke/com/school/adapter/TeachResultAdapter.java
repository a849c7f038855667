/*
 * Shows teacher search results in a RecyclerView as rows with a name and a head photo.
 * onBindViewHolder reads the SchoolDetail at each position and loads its photo through the shared
 * ImageLoader from BASE_URL plus the photo path. It wires the row tap to the listener registered
 * with setOnItemClickListener.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import school.longke.com.school.R;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.model.SchoolDetail;

public class TeachResultAdapter extends RecyclerView.Adapter<TeachResultAdapter.ViewHolder> {
    Context context;
    List<SchoolDetail> list;

    public TeachResultAdapter(Context context, List<SchoolDetail> list) {
        this.context = context;
        this.list = list;

    }

    /**
     * Left null until setOnItemClickListener is called; taps are ignored until then.
     */
    private onRecyclerViewItemClickListener itemClickListener = null;

    public interface onRecyclerViewItemClickListener{
        void onItemClick(View view, int position);
    }
    public void setOnItemClickListener(onRecyclerViewItemClickListener listener){
            itemClickListener = listener;
    }
   /**
    * Last row view created by onCreateViewHolder; the click callback hands this field to the
    * listener instead of the tapped view.
    */
   View v;
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_teach_result, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Logs the list size at error level on every bind.
        Log.e("list", list.size() + "");
        holder.name.setText(list.get(position).getName());
        // Empty or failed URIs fall back to icon_error, ic_loading shows while loading, and
        // bitmaps use RGB_565 with memory and disk caching.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.icon_error)
                .showImageOnFail(R.drawable.icon_error)
                .showImageOnLoading(R.drawable.ic_loading)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // The URL is BASE_URL directly followed by the teacher's head photo path.
        ImageLoader.getInstance().displayImage(HttpUrl.BASE_URL+list.get(position).getHeadPhoto(), holder.mImageView, options);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null){
                    // The position passed is the one captured when the row was bound.
                    itemClickListener.onItemClick(TeachResultAdapter.this.v,position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return list == null ? 0:list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public ImageView mImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            mImageView = (ImageView) itemView.findViewById(R.id.iv_result_pic);
        }
    }
}
