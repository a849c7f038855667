/*
 * Lists videos for sale in a RecyclerView from VideoSellBean entries. onCreateViewHolder inflates
 * item_video into a MyHolder, and onBindViewHolder hands off to the holder's setDatas, which finds
 * its own entry by adapter position. Each row shows the cover image, the name, the learner count,
 * the score and a price label chosen by the entry's status. Row taps are forwarded by position to
 * an optional OnItemClickListener.
 */
package school.longke.com.school.adapter;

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
import school.longke.com.school.model.VideoSellBean;

public class VideoLessonAdapter extends RecyclerView.Adapter<VideoLessonAdapter.MyHolder>{
    private List<VideoSellBean.DataBean.IDataBean> list;

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Stores the caller's list; a null list gives zero rows through getItemCount.
     */
    public VideoLessonAdapter(List<VideoSellBean.DataBean.IDataBean> list) {
        this.list = list;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video,parent,false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // The position argument is not passed on; setDatas finds its entry through
        // getAdapterPosition instead.
        holder.setDatas();
    }

    @Override
    public int getItemCount() {
        return list==null?0:list.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView videoName;
        private TextView tv_video_price;
        private TextView tv_studyed_user;
        private TextView tv_score;
        private ImageView videoPic;
        /**
         * Built once per holder in the constructor and reused by every later bind of that holder.
         */
        private DisplayImageOptions options;

        public MyHolder(View itemView) {
            super(itemView);

            videoName = (TextView) itemView.findViewById(R.id.tv_video_name);
            tv_video_price = (TextView) itemView.findViewById(R.id.tv_video_price);
            tv_studyed_user = (TextView) itemView.findViewById(R.id.tv_studyed_user);
            tv_score = (TextView) itemView.findViewById(R.id.tv_score);
            videoPic = (ImageView) itemView.findViewById(R.id.iv_lesson_pic);

            // The error drawable is shown while loading, for an empty path and on failure. Bitmaps
            // are RGB_565 and cached in memory and on disk.
            options=new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageForEmptyUri(R.drawable.icon_error)
                    .showImageOnFail(R.drawable.icon_error)
                    .showImageOnLoading(R.drawable.icon_error)
                    .build();

            itemView.setOnClickListener(this);
        }
        public void setDatas(){
            // The entry is fetched from the adapter's list by the holder's current adapter
            // position.
            VideoSellBean.DataBean.IDataBean iDataBean= list.get(getAdapterPosition());
            ImageLoader.getInstance().displayImage(HttpUrl.BASE_URL + iDataBean.getPhotoUrl(), videoPic, options);
            videoName.setText(iDataBean.getName());
            // Appending "" turns the count and the score into text. An int passed straight to
            // setText would be taken as a string resource id.
            tv_studyed_user.setText(iDataBean.getSellCount()+"");
            tv_score.setText(iDataBean.getAvgScore()+"");

            // Comparing as strings works whether the status is a number or a string. Status 1
            // shows 免费, and status 2 shows ¥ with the price, such as "¥99". Any other status
            // leaves the price view with whatever text it already held.
            if("1".equals(iDataBean.getStatus()+"")){
                //1是免费  2是收费
                tv_video_price.setText("免费");
            }else if("2".equals(iDataBean.getStatus()+"")){
                tv_video_price.setText("¥"+iDataBean.getPrice());
            }
            ImageLoader.getInstance().displayImage(HttpUrl.BASE_URL+iDataBean.getPhotoUrl(),videoPic,options);
        }

        @Override
        public void onClick(View v) {
            // The callback receives the adapter position. Without a listener the tap is ignored.
            if(onItemClickListener!=null){
                onItemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
