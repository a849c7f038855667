/*
 * Binds nearby organisations into a RecyclerView row: nickname, address, avatar, teacher count,
 * comment count, and a straight-line distance. The distance runs from the user's stored "x"/"y" to
 * the organisation's coordinates and is shown in kilometres. The distance, teacher count and
 * comment count each fall back to an empty string, so recycled rows never keep an earlier item's
 * values. Row taps report the adapter position to the listener set through setOnItemClickListener.
 */
package school.longke.com.school.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

import school.longke.com.school.R;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.inface.OnItemClickListener;
import school.longke.com.school.model.NearSchoolModel;
import school.longke.com.school.utils.SharedUtil;
import school.longke.com.school.utils.SpanStrUtils;

public class NearBySchoolAdapter extends RecyclerView.Adapter<NearBySchoolAdapter.ViewHolder> {
    Context context;
    List<NearSchoolModel.DataBean.IDataBean> list;

    public NearBySchoolAdapter(Context context, List<NearSchoolModel.DataBean.IDataBean> list) {
        this.context = context;
        this.list = list;
    }
    private OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    /**
     * juli and distance are scratch values overwritten on every bind; no row keeps its own copy.
     */
    private double juli;
    private double distance;
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_nearby_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Unlike the sibling adapters, the user base is read straight from the list item, not
        // through getUserInfoOrg().
        holder.name.setText(list.get(position).getUserBase().getNickName());
        // A missing or unparsable coordinate on either side throws here and is caught, so the row
        // shows no distance and the rest of it is still bound.
        try {
            distance = AMapUtils.calculateLineDistance(
                    new LatLng(Double.valueOf(SharedUtil.getString(context, "x")),
                            Double.valueOf(SharedUtil.getString(context, "y"))),
                    new LatLng(Double.valueOf(list.get(position).getUserBase().getX()),
                            Double.valueOf(list.get(position).getUserBase().getY())));
            // The distance is in metres and is rounded half up to two places before it is
            // converted. For example, 2500.456 becomes 2500.46, then 2.50046 km, and the row shows
            // "2.50km".
            juli = new BigDecimal(distance).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            DecimalFormat dfs = new DecimalFormat( "0.00");
            holder.distance.setText(dfs.format(juli/1000)+"km");
        } catch (Exception e) {
            holder.distance.setText("");
        }
        holder.address.setText(list.get(position).getLocation());

        // Shows ic_loading while the image downloads and icon_error for an empty or failed URL.
        // Bitmaps are RGB_565 and cached in memory and on disk.
        DisplayImageOptions options=new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.icon_error)
                .showImageOnFail(R.drawable.icon_error)
                .showImageOnLoading(R.drawable.ic_loading)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true).build();
        ImageLoader.getInstance().displayImage(HttpUrl.BASE_URL+list.get(position).getUserBase().getUserPhotoHead()
                ,holder.img,options);

        // A null teacher count blanks the field. Otherwise the range runs from 0 to the last "位",
        // so in "7位老师" (0..1) or "12位老师" (0..2) only the number is orange.
        if(list.get(position).getTeacherCount()!=null) {
            String count=list.get(position).getTeacherCount()+"位老师";// 7位老师
            SpannableString c= SpanStrUtils.colorSpan(count, 0,count.lastIndexOf("位"),context.getResources().getColor(R.color.orange),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.count.setText(c);
        }else{
            holder.count.setText("");
        }
        // A null comment count blanks the field. Otherwise the count is shown with no colour span.
        if( list.get(position).getCommentCount()!=null){
            holder.num.setText(list.get(position).getCommentCount()+"条评论");// 7条评论
        }else{
            holder.num.setText("");
        }

    }

    @Override
    public int getItemCount() {
        // Returns the list size directly, with no null check.
        return  list.size();
    }
    /**
     * Looks up the row's child views once and registers the holder itself as the row's click
     * listener.
     */
    public  class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {
        public TextView name,count,num,address ,distance ;
        public ImageView img;
        public ViewHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.message_huodong_name);
            count = (TextView) v.findViewById(R.id.message_huodong_teacher_count);
            num = (TextView) v.findViewById(R.id.message_huodong_pinglun_count);
            address = (TextView) v.findViewById(R.id.message_huodong_address);
            distance = (TextView) v.findViewById(R.id.message_huodong_distance);
            img= (ImageView) v.findViewById(R.id.img);
            v.setOnClickListener(this);
        }
        /*单击事件的监听*/
        @Override
        public void onClick(View view) {
            if (onItemClickListener != null) {
                // The adapter position is read at tap time, not captured at bind, so it stays
                // correct after earlier rows change. It can be NO_POSITION (-1) during removal.
                onItemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }

}
