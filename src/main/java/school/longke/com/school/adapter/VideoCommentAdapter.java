/*
 * Shows video lesson comments in a RecyclerView from a list of CommentModel entries.
 * onCreateViewHolder inflates item_lesson_comment, and onBindViewHolder writes the nickname, the
 * content, a creation time passed through Utils.timeFormat, the user's avatar and a score line.
 * The score is rounded to one decimal, and its number gets an orange range after the 评分: prefix; a
 * null score is shown as 0. Row taps are forwarded by position to an optional OnItemClickListener.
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.List;

import school.longke.com.school.R;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.inface.OnItemClickListener;
import school.longke.com.school.model.CommentModel;
import school.longke.com.school.utils.RoundImageView;
import school.longke.com.school.utils.SpanStrUtils;
import school.longke.com.school.utils.Utils;

public class VideoCommentAdapter extends RecyclerView.Adapter<VideoCommentAdapter.ViewHolder>{

    /**
     * Kept by reference, and getItemCount calls size() on it directly, so it must not be null.
     */
    List<CommentModel.DataBean.IDataBean> dataList;
    Context context;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public VideoCommentAdapter(Context context, List<CommentModel.DataBean.IDataBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lesson_comment,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.name.setText(dataList.get(position).getNickName());
        holder.comment.setText(dataList.get(position).getContent());
        // The raw creation time is shown only through Utils.timeFormat.
        holder.time.setText(Utils.timeFormat(dataList.get(position).getCreateTime()));
        DisplayImageOptions options=new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(R.mipmap.icon_chat_emoji)
                .showImageForEmptyUri(R.mipmap.icon_chat_emoji)
                .build();
        // The avatar path is relative and is joined to BASE_URL. An empty path or a failed
        // download shows the emoji icon.
        ImageLoader.getInstance().displayImage(HttpUrl.BASE_URL+dataList.get(position).getUserPhotoHead(),holder.mImageView,options);


        // A null score cannot be passed to the BigDecimal constructor, so this branch shows 0
        // instead.
        if(null==dataList.get(position).getAvgScore()){
            String grade="评分:0"+"分";
            // The range starts at 3 because the prefix 评分: is three characters long. lastIndexOf
            // skips the 分 inside 评分 and finds the unit at the end, so "评分:0分" gives [3, 4).
            SpannableString s= SpanStrUtils.colorSpan(grade,3,grade.lastIndexOf("分"),context.getResources().getColor(R.color.orange), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.score.setText(s);
        }else{
            // Rounds half-up to one decimal place: 4.25 becomes 4.3, and 4 becomes 4.0 because a
            // double always prints with a decimal point.
            double total= new BigDecimal(dataList.get(position).getAvgScore()).setScale(1,BigDecimal.ROUND_HALF_UP).doubleValue();
            // For 4.3 the text is "评分:4.3分", and the range [3, 6) covers "4.3".
            String grade="评分:"+total+"分";
            SpannableString s= SpanStrUtils.colorSpan(grade,3,grade.lastIndexOf("分"),context.getResources().getColor(R.color.orange), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.score.setText(s);
        }

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView name;
        public TextView time;
        public TextView score;
        public TextView comment;
        public RoundImageView mImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            name= (TextView) itemView.findViewById(R.id.tv_user_name);
            time= (TextView) itemView.findViewById(R.id.tv_time);
            score= (TextView) itemView.findViewById(R.id.tv_score);
            comment= (TextView) itemView.findViewById(R.id.tv_comment_content);
            mImageView= (RoundImageView) itemView.findViewById(R.id.iv_user_pic);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(onItemClickListener!=null){
                onItemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
