/*
 * Lists result-detail entries as rows, each with a text and an optional image loaded from the
 * server. A row hides its image view when the entry has no photo path and shows it again when one
 * is present.
 */
package school.longke.com.school.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import school.longke.com.school.model.ResultDetail;

/**
 * 教学成果详情的条目：一张图片和一段说明，没有图片的条目只显示文字。
 */
public class MyResultDetailAdapter extends RecyclerView.Adapter<MyResultDetailAdapter.ViewHolder> {
    List<ResultDetail.DataBean.ItemsBean> list;

    public MyResultDetailAdapter(Context context, List<ResultDetail.DataBean.ItemsBean> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_my_result_detail, parent, false);
        return new ViewHolder(v);
    }

    /**
     * The text is set on every row. Only the image depends on the photo path.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ResultDetail.DataBean.ItemsBean item = list.get(position);
        holder.content.setText(item.getContent());
        // TextUtils.isEmpty is true for both null and "", and in either case the image view is
        // removed from the layout with GONE.
        if (TextUtils.isEmpty(item.getPhotoUrl())) {
            holder.img.setVisibility(View.GONE);
        } else {
            // Visibility is set back to VISIBLE explicitly, because a recycled holder may have
            // been hidden for a text-only entry.
            holder.img.setVisibility(View.VISIBLE);
            // A loading drawable shows while the download runs and an error drawable if it fails.
            // No empty-URI image is set, since empty paths never get here.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnFail(R.drawable.icon_error)
                    .showImageOnLoading(R.drawable.ic_loading)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
            ImageLoader.getInstance().displayImage(HttpUrl.BASE_URL + item.getPhotoUrl(), holder.img, options);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView content;

        public ViewHolder(View v) {
            super(v);
            img = (ImageView) v.findViewById(R.id.result_detail_img);
            content = (TextView) v.findViewById(R.id.result_detail_content);
        }
    }
}
