/*
 * Lists organisations in a RecyclerView with nickname, intro, a two-decimal score, a
 * published-course count, an avatar and a distance. The distance is computed with the AMap SDK
 * from the user's stored "x"/"y" values to the organisation's coordinates. When any of the four
 * values is missing or does not parse, the distance is blank. Row taps report the adapter position
 * through an OnItemClickListener set with setOnItemClickListener.
 */
package school.longke.com.school.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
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
import school.longke.com.school.model.AttentionModel;
import school.longke.com.school.utils.SharedUtil;
import school.longke.com.school.utils.SpanStrUtils;

public class MySchoolAdapter extends RecyclerView.Adapter<MySchoolAdapter.ViewHolder> {
    Context context;
    List<AttentionModel.DataBean.IDataBean> list;
    /**
     * Refers to the last row inflated and is overwritten by every onCreateViewHolder call.
     */
    View v;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public MySchoolAdapter(Context context, List<AttentionModel.DataBean.IDataBean> list) {
        this.context = context;
        this.list = list;

    }

    /**
     * distance, juli and bigDecs are scratch values shared by all rows. Each bind overwrites them,
     * so they hold no per-row state after onBindViewHolder returns.
     */
    private float distance;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_myschool_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.name.setText(list.get(position).getUserInfoOrg().getUserBase().getNickName());
        holder.manner.setText(list.get(position).getUserInfoOrg().getUserBase().getIntro());
        // The score is rounded half up to two places and always printed with two decimals. For
        // example, 4.5 shows as "4.50分" and 3.456 as "3.46分".
        BigDecimal bigDec = new BigDecimal(list.get(position).getUserInfoOrg().getAvgScore());
        double total = bigDec.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();//取小数两位
        DecimalFormat dfs = new DecimalFormat( "0.00");
        String grade = dfs.format(total) + "分";
        SpannableString s = SpanStrUtils.colorSpan(grade, 0, grade.lastIndexOf("分"), context.getResources().getColor(R.color.orange), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.grade.setText(s);
        String count = "已发布" + list.get(position).getUserInfoOrg().getSellCount() + "门课程";
        // Colours from index 3, just past "已发布", up to the last "门". For "已发布5门课程" that is 3..4,
        // covering "5"; for "已发布12门课程" it is 3..5, covering "12".
        SpannableString c = SpanStrUtils.colorSpan(count, 3, count.lastIndexOf("门"), context.getResources().getColor(R.color.black_6), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.course.setText(c);

        String  locX = list.get(position).getUserInfoOrg().getUserBase().getX();
        String    locY= list.get(position).getUserInfoOrg().getUserBase().getY();

        // Every branch below sets the distance text, including the blank cases. Without that, a
        // recycled row would keep the previous organisation's distance.
        if (!TextUtils.isEmpty(locX) && !TextUtils.isEmpty(locY)) {
            Double myX = null,myY=null,dX = null,dY = null;
            // The values are parsed in order. The first one that fails throws, which leaves it and
            // every later value null, so the null check below shows a blank distance.
            try {
                myX = Double.valueOf(SharedUtil.getString(context, "x"));
                myY = Double.valueOf(SharedUtil.getString(context, "y"));
                dX = Double.valueOf(locX);
                dY = Double.valueOf(locY);
            }catch (Exception e){
            } if(null!=myX&&null!=myY&&null!=dX&&null!=dY){
                // calculateLineDistance gives metres. For 1234.567 m, the value is rounded to
                // 1234.57, divided by 1000 to get 1.23457, and formatted with "0.00" as "1.23km".
                distance = AMapUtils.calculateLineDistance(new LatLng(myX, myY),
                        new LatLng(dX, dY));
                bigDecs = new BigDecimal(distance);
                juli = bigDecs.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                DecimalFormat df = new DecimalFormat( "0.00");
                holder.distance.setText(df.format(juli / 1000) + "km");

            } else {
                holder.distance.setText("");
            }} else {
            holder.distance.setText("");
        }


        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true)
                .showImageOnFail(R.mipmap.icon_chat_emoji).showImageForEmptyUri(R.mipmap.icon_chat_emoji).build();
        ImageLoader.getInstance().displayImage(HttpUrl.BASE_URL + list.get(position).getUserInfoOrg().getUserBase().getUserPhotoHead()
                , holder.mImageView, options);
    }

    private double juli;
    private BigDecimal bigDecs;

    @Override
    public int getItemCount() {
        return  list == null ? 0 : list.size();
    }
    /**
     * The whole row is its own click target. The listener is attached once, when the holder is
     * created, not on each bind.
     */
    public  class ViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener  {
        public TextView name,grade,course,manner,distance ;
        public ImageView mImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.myschool_item_name);
            grade = (TextView) itemView.findViewById(R.id.myschool_item_grade);
            course = (TextView) itemView.findViewById(R.id.myschool_item_course);
            distance = (TextView) itemView.findViewById(R.id.myschool_item_distance);
            manner = (TextView) itemView.findViewById(R.id.myschool_item_manner);
            mImageView = (ImageView) itemView.findViewById(R.id.myschool_item_img);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                // The position is read at tap time, so it reflects inserts or removals made after
                // binding. It can be NO_POSITION (-1) during removal.
                onItemClickListener.onItemClick(getAdapterPosition());
            }

        }
    }
}
