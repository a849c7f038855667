/*
 * Shows free video courses through a T2BaseAdapter list, with the same row binding as the
 * RecyclerView free adapter. setLayout supplies activity_video_item, and getViewHolder wraps the
 * row in a ViewHolder that caches its views. setData writes the course name, the fixed 免费 label,
 * the learner count and score with orange ranges on their numbers, and starts the cover image
 * load.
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

public class VideoClassRoomFreeAdapter2 extends T2BaseAdapter<Video.DataBean.IDataBean,VideoClassRoomFreeAdapter2.ViewHolder>{

    public VideoClassRoomFreeAdapter2(Context mContext, List<Video.DataBean.IDataBean> mList) {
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
        // No price is read; the label is the same for every entry.
        holder.price.setText("免费");
        // For sellCount 120 the text is "120人已学习", and the range [0, 3) covers the digits.
        String strData=data.getSellCount()+"人已学习";
        SpannableString str=SpanStrUtils.colorSpan(strData,0,strData.lastIndexOf("人"),context.getResources().getColor(R.color.orange),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.person.setText(str);

        // lastIndexOf picks the unit at the end, so "4.5分" gives the range [0, 3).
        String grade=data.getAvgScore()+"分";
        SpannableString s=SpanStrUtils.colorSpan(grade,0,grade.lastIndexOf("分"),context.getResources().getColor(R.color.orange),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.fen.setText(s);

        Log.e("q",data.getStatus()+" status ");
        Log.e("q",data.getIsBuy()+" buy ");

        //加载图片
        DisplayImageOptions options=new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.icon_error)
                .showImageOnFail(R.drawable.icon_error)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().displayImage(HttpUrl.BASE_URL+data.getPhotoUrl(),holder.mImageView,options);
    }


    /**
     * Looks up the row's five views once, so setData can write to them directly on each bind.
     */
    public class ViewHolder{

        public TextView name;
        public TextView price;
        public ImageView mImageView;
        public TextView person;
        public TextView fen;
        public ViewHolder(View v) {

            name= (TextView) v.findViewById(R.id.name);
            price= (TextView) v.findViewById(R.id.price);
            person= (TextView) v.findViewById(R.id.person);
            fen = (TextView) v.findViewById(R.id.fen);
            mImageView= (ImageView) v.findViewById(R.id.video_img);

        }
    }
}
