/*
 * A RecyclerView adapter for a school introduction, shown as rows of text, each with an image.
 * Each bind sets the entry's content text and loads its photo from the base URL followed by the
 * entry's photoUrl. A null list yields no rows.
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
import school.longke.com.school.model.IntructionDetail;

public class SchoolIntroductionAdapter extends RecyclerView.Adapter<SchoolIntroductionAdapter.ViewHolder> {

    Context context;
    /**
     * Holds only the row view inflated last. It is reassigned each time onCreateViewHolder runs.
     */
    View v;
    List<IntructionDetail.DataBean.IDataBean> list;

    public SchoolIntroductionAdapter(Context context, List<IntructionDetail.DataBean.IDataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override

    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.activity_school_introduction_item, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int i) {
        holder.content.setText(list.get(i).getContent());
        // Rebuilt on every bind. The error icon stands in for an empty URI or a failed load, and
        // the loading icon shows while fetching. Bitmaps are RGB_565, cached in memory and on
        // disk.
        DisplayImageOptions options = new
                DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.icon_error).showImageOnFail(R.drawable.icon_error).
                showImageOnLoading(R.drawable.ic_loading).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true).build();
        String url = HttpUrl.BASE_URL + list.get(i).getPhotoUrl();
        ImageLoader.getInstance().displayImage(url, holder.mImageView, options);
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows nothing instead of throwing.
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView content;
        public ImageView mImageView;

        /**
         * Looks up the text view and the image view once, by the ids introduction and img.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            content = (TextView) itemView.findViewById(R.id.introduction);
            mImageView = (ImageView) itemView.findViewById(R.id.img);
        }
    }
}
