/*
 * Shows each video entry as a row inflated from R.layout.activity_video_item, with the entry's
 * name, a learner count and a rounded average score. The leading number in the count and the score
 * text is colored orange. The list is kept by reference, not copied, so callers changing it must
 * notify the adapter. getItemCount treats a null list as empty. A click listener can be stored
 * through setOnItemClickListener for the holder to use.
 */
package school.longke.com.school.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.List;

import school.longke.com.school.R;
import school.longke.com.school.inface.OnItemClickListener;
import school.longke.com.school.model.VideoSellBean;
import school.longke.com.school.utils.SpanStrUtils;

public class VideoSearchAdapter extends RecyclerView.Adapter<VideoSearchAdapter.ViewHolder> {
    private OnItemClickListener onItemClickListener;
    Context context;
    List<VideoSellBean.DataBean.IDataBean> list;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public VideoSearchAdapter(Context context, List<VideoSellBean.DataBean.IDataBean> list){
        this.context=context;
        this.list=list;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_video_item, parent,
                false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.name.setText(list.get(position).getName());
        // The count is followed by a fixed suffix, and the span runs from 0 up to the suffix's
        // first character found by lastIndexOf. For example, a count of 12 gives a 2-character
        // number, so only "12" turns orange.
        String data=list.get(position).getSellCount()+"人已学习";
        SpannableString str = SpanStrUtils.colorSpan(data, 0, data.lastIndexOf("人"), context.getResources().getColor(R.color.orange), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.person.setText(str);
        // The average score is rounded to one decimal place, half up, before display. For example,
        // 4.26 becomes 4.3, and the span then colors "4.3" but not the trailing unit character.
        double total=new BigDecimal(list.get(position).getAvgScore()).setScale(1,BigDecimal.ROUND_HALF_UP).doubleValue();
        String grade=total+"分";
        SpannableString s = SpanStrUtils.colorSpan(grade, 0, grade.lastIndexOf("分"), context.getResources().getColor(R.color.orange), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.fen.setText(s);
    }

    @Override
    public int getItemCount() {
        // Guarding against null lets the adapter be created before any data arrives.
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView name,price,person,fen;
        public ImageView mImageView;

        /**
         * The child views are looked up once per holder, so onBindViewHolder can reuse them
         * without searching again.
         */
        public ViewHolder(View v) {
            super(v);
            name=v.findViewById(R.id.name);
            person=v.findViewById(R.id.person);
            fen=v.findViewById(R.id.fen);
            mImageView=v.findViewById(R.id.video_img);
        }


        @Override
        public void onClick(View view) {
            if(onItemClickListener != null){
            }
        }

    }
}
