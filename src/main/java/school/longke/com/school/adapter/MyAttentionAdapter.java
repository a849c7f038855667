/*
 * Shows the organisations the user follows in a RecyclerView: nickname, intro, a score scaled by
 * 100, a published-course count and an avatar. Each row's cancel button posts the follow record's
 * id to the CancelAttention endpoint. On a success reply, it animates that row out and removes the
 * item from the backing list. Taps on the rest of a row go to an optional listener registered
 * through setOnItemClickListener. The list is shared with the caller, so removals here change the
 * caller's list too.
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
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

import school.longke.com.school.R;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.model.AttentionModel;
import school.longke.com.school.model.ResponseMsgBean;
import school.longke.com.school.utils.HttpCallBack;
import school.longke.com.school.utils.SpanStrUtils;

public class MyAttentionAdapter  extends RecyclerView.Adapter<MyAttentionAdapter.ViewHolder> {
    Context context;
    List<AttentionModel.DataBean.IDataBean> list;
    /**
     * Holds the most recently parsed cancel reply; each response overwrites it, so it reflects
     * only the last request.
     */
    private ResponseMsgBean responseMsgBean;
    /**
     * Refers to the last row inflated by onCreateViewHolder and is overwritten every time a new
     * row is created.
     */
    View v;

    public MyAttentionAdapter(Context context, List<AttentionModel.DataBean.IDataBean> list) {
        this.context = context;
        this.list = list;

    }
    /**
     * Callback for taps on a whole row. It receives the tapped view and the adapter position at
     * tap time.
     */
    public interface onRecyclerViewItemClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * While null, row taps do nothing.
     */
    private onRecyclerViewItemClickListener itemClickListener = null;
    //自定义的设置监听的方法
    public void setOnItemClickListener(onRecyclerViewItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_attention_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder,final int position) {

        // The stored score is multiplied by 100 and then rounded half up to one decimal. For
        // example, 0.456 becomes 45.6, and the row shows "评价:45.6分".
        double total = new BigDecimal(list.get(position).getUserInfoOrg().getAvgScore()*100).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();//取小数一位
        String data = "评价:" + total+"分" ;

        // The range starts at 3, just past the three characters "评价:", and ends at the last "分".
        // With "评价:45.6分" that is 3..7, so only "45.6" is orange.
        SpannableString str = SpanStrUtils.colorSpan(data, 3,data.lastIndexOf("分"),context.getResources().getColor(R.color.orange),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.grade.setText(str);
        holder.name.setText(list.get(position).getUserInfoOrg().getUserBase().getNickName());
        String course = "已发布" + list.get(position).getUserInfoOrg().getSellCount() + "门课程";
        // "已发布" takes indexes 0 to 2, so the range runs from 3 to the last "程". For "已发布5门课程" that
        // is 3..6, greying "5门课".
        SpannableString courseStr = SpanStrUtils.colorSpan(course, 3,course.lastIndexOf("程"),context.getResources().getColor(R.color.font_gray),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.course.setText(courseStr);

        holder.manner.setText(list.get(position).getUserInfoOrg().getUserBase().getIntro());

        // An empty or failed avatar URL falls back to the emoji icon. Decoded bitmaps are RGB_565
        // and cached in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true)
                .showImageOnFail(R.mipmap.icon_chat_emoji).showImageForEmptyUri(R.mipmap.icon_chat_emoji).build();
        ImageLoader.getInstance().displayImage(HttpUrl.BASE_URL+list.get(position).getUserInfoOrg().getUserBase().getUserPhotoHead()
                , holder.mImageView, options);

        // The listener is set again on every bind. It reads the position and the item at tap time,
        // so it always cancels the follow shown in that row.
        holder.attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 以点击时的位置为准，之前的删除会让绑定时的位置失效
                final int index = holder.getAdapterPosition();
                if (index == RecyclerView.NO_POSITION) {
                    return;
                }
                // Rows removed before this reply shift the index, so the reply removes this item.
                final AttentionModel.DataBean.IDataBean item = list.get(index);

                // The form body carries only attentionId, the id of the follow record, not the
                // followed organisation's id.
                RequestParams params=new RequestParams(HttpUrl.CancelAttention);
                params.addBodyParameter("attentionId",item.getId());
                x.http().post(params, new HttpCallBack() {
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {

                    }

                    @Override
                    public void onSuccess(String result) {
                        Gson gson=new Gson();
                        responseMsgBean = gson.fromJson(result, ResponseMsgBean.class);
                        // A non-zero errcode shows the server's message and leaves the list and
                        // the row untouched. A zero errcode also shows the message, then removes
                        // the row.
                        if (responseMsgBean.getErrcode() != 0) {
                            Toast.makeText(context, responseMsgBean.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, responseMsgBean.getMsg(), Toast.LENGTH_SHORT).show();
                            // The index has to be taken before list.remove(item), because after
                            // the removal indexOf can no longer find the item to tell RecyclerView
                            // which row to animate out.
                            notifyItemRemoved(list.indexOf(item));// 删除一个位置的时候需要调用这个方法，执行删除动画
                            list.remove(item);
                        }

                    }
                });

            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) { // 有监听才会被调用
                    // The position is read at tap time. It can be RecyclerView.NO_POSITION (-1)
                    // while the row is being removed or before layout.
                    itemClickListener.onItemClick(view, holder.getAdapterPosition()); // 调用监听的方法
                }

            }

        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return  list == null ? 0 : list.size();
    }
    /**
     * Looks up the row's child views once, when the row is created. Binding only writes into these
     * fields.
     */
    public  class ViewHolder extends RecyclerView.ViewHolder   {

        public TextView name,grade,course,manner,attention ;
        public ImageView mImageView;

        public ViewHolder(View itemView) {
            super(itemView);

            name = (TextView) itemView.findViewById(R.id.myschool_item_name);
            grade = (TextView) itemView.findViewById(R.id.myschool_item_grade);
            course = (TextView) itemView.findViewById(R.id.myschool_item_course);
            manner = (TextView) itemView.findViewById(R.id.myschool_item_manner);
            attention= (TextView) itemView.findViewById(R.id.cancel);
            mImageView = (ImageView) itemView.findViewById(R.id.myschool_item_img);
        }
    }

}
