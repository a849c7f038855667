/*
 * Feeds free video courses into a RecyclerView. onCreateViewHolder inflates activity_video_item
 * for each row, onBindViewHolder fills it from the list entry at that position, and getItemCount
 * sizes the list. Each row shows the fixed label 免费 instead of a price, the learner count and
 * score with orange ranges, and a cover image loaded asynchronously. Taps go from the holder's
 * click handler to an optional OnItemClickListener registered through setOnItemClickListener.
 */
package school.longke.com.school.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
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
import school.longke.com.school.inface.OnItemClickListener;
import school.longke.com.school.model.Video;
import school.longke.com.school.utils.SpanStrUtils;

public class VideoClassRoomFreeAdapter extends RecyclerView.Adapter<VideoClassRoomFreeAdapter.ViewHolder>{

    /**
     * Read during binding to fetch the orange color resource.
     */
    Context context;
    /**
     * The caller's list is stored by reference, so changes the caller makes appear after a notify
     * call.
     */
    List<Video.DataBean.IDataBean> list;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public VideoClassRoomFreeAdapter(Context context, List<Video.DataBean.IDataBean> list) {
        this.context = context;
        this.list = list;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_video_item,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.name.setText(list.get(position).getName());
        // The entry's price is not read; every row in this adapter shows the free label.
        holder.price.setText("免费");
        String data=list.get(position).getSellCount()+"人已学习";
        // The range [0, index of 人) covers the count digits, so "7人已学习" gives [0, 1).
        SpannableString str=SpanStrUtils.colorSpan(data,0,data.lastIndexOf("人"),context.getResources().getColor(R.color.orange),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.person.setText(str);

        String grade=list.get(position).getAvgScore()+"分";
        // For a score of 3.8 the text "3.8分" gets the range [0, 3).
        SpannableString s=SpanStrUtils.colorSpan(grade,0,grade.lastIndexOf("分"),context.getResources().getColor(R.color.orange),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.fen.setText(s);

        Log.e("q",list.get(position).getStatus()+" status ");
        Log.e("q",list.get(position).getIsBuy()+" buy ");
        //加载图片
        DisplayImageOptions options=new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.icon_error)
                .showImageOnFail(R.drawable.icon_error)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().displayImage(HttpUrl.BASE_URL+list.get(position).getPhotoUrl(),holder.mImageView,options);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of an exception.
        return list==null?0:list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView name;
        public TextView price;
        public ImageView mImageView;
        public TextView person;
        public TextView fen;
        public ViewHolder(View v) {
            super(v);
            name= (TextView) v.findViewById(R.id.name);
            price= (TextView) v.findViewById(R.id.price);
            person= (TextView) v.findViewById(R.id.person);
            fen = (TextView) v.findViewById(R.id.fen);
            mImageView= (ImageView) v.findViewById(R.id.video_img);
            // Registering the holder itself on the whole row view makes any tap inside the row
            // reach onClick.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(onItemClickListener!=null){
                onItemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
