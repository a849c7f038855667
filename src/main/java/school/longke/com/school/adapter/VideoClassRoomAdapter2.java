/*
 * Binds paid video course rows for a T2BaseAdapter list. setLayout names the row layout
 * activity_video_item, and getViewHolder wraps a row view in a ViewHolder that caches its child
 * views. setData then fills those views from one Video.DataBean.IDataBean: the name, a
 * yen-prefixed price, the learner count and score with an orange color range on their numbers, and
 * an asynchronous cover image load.
 */
package school.longke.com.school.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import school.longke.com.school.R;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.model.Video;
import school.longke.com.school.utils.SpanStrUtils;

public class VideoClassRoomAdapter2 extends T2BaseAdapter<Video.DataBean.IDataBean,VideoClassRoomAdapter2.ViewHolder>{

    public VideoClassRoomAdapter2(Context mContext, List<Video.DataBean.IDataBean> mList) {
        super(mContext, mList);
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_video_item;
    }

    @Override
    public void setData(Context context, View view, ViewHolder holder, int position, Video.DataBean.IDataBean data) {

        holder.name.setText(data.getName());
        holder.price.setText("¥"+data.getPrice());
        // The range passed for coloring runs from 0 to the index of 人, so only the count digits
        // are covered: for sellCount 25 the text is "25人已学习" and the range is [0, 2).
        String strData=data.getSellCount()+"人已学习";
        SpannableString str=SpanStrUtils.colorSpan(strData,0,strData.lastIndexOf("人"),context.getResources().getColor(R.color.orange),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.person.setText(str);

        // lastIndexOf finds the trailing 分 unit, so for a score of 4.5 the text "4.5分" gets the
        // range [0, 3), which covers "4.5".
        String grade=data.getAvgScore()+"分";
        SpannableString s=SpanStrUtils.colorSpan(grade,0,grade.lastIndexOf("分"),context.getResources().getColor(R.color.orange),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.fen.setText(s);

        Log.e("q",data.getStatus()+" status ");
        Log.e("q",data.getIsBuy()+" buy ");

        // Both an empty photo path and a failed download show the emoji icon. RGB_565 uses two
        // bytes per pixel, and memory and disk caching let later binds of the same URL skip the
        // network.
        DisplayImageOptions options=new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.icon_chat_emoji)
                .showImageOnFail(R.mipmap.icon_chat_emoji)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // The photo path is relative and is joined to BASE_URL before loading.
        ImageLoader.getInstance().displayImage(HttpUrl.BASE_URL+data.getPhotoUrl(),holder.mImageView,options);

    }

    /**
     * A plain holder with no RecyclerView base class; it looks up the five row views once by id,
     * so setData reuses them instead of searching the layout on each bind.
     */
    public class ViewHolder{
        public TextView name;
        public TextView price;
        public ImageView mImageView;
        public TextView person;
        public TextView fen;
        public ViewHolder(View v){
            name= (TextView) v.findViewById(R.id.name);
            price= (TextView) v.findViewById(R.id.price);
            person= (TextView) v.findViewById(R.id.person);
            fen = (TextView) v.findViewById(R.id.fen);
            mImageView= (ImageView) v.findViewById(R.id.video_img);
        }
    }

}
