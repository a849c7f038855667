/*
 * Lists the user's course orders in a RecyclerView, one card per order with course name, buyer,
 * phone, purchase time and the course's first photo. onBindViewHolder reads each order from the
 * shared list and uses its status code to pick which action buttons to show. Those buttons start
 * RefundActivity, CodeActivity or CommentActivity with the order id. A tap elsewhere on the card
 * goes to the listener set through setOnItemClickListener.
 */
package school.longke.com.school.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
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
import school.longke.com.school.activity.CodeActivity;
import school.longke.com.school.activity.CommentActivity;
import school.longke.com.school.activity.RefundActivity;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.model.Course;
import school.longke.com.school.utils.Utils;

public class SignClassListAdapter extends RecyclerView.Adapter<SignClassListAdapter.ViewHolder> {
    Context context;
    List<Course.DataBean.IDataBean> list;

    public SignClassListAdapter(Context context, List<Course.DataBean.IDataBean> list) {
        this.context = context;
        this.list = list;

    }

    private onRecyclerViewItemClickListener itemClickListener = null;

    public interface onRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(onRecyclerViewItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Holds the row view most recently inflated by onCreateViewHolder; the card click callback
     * passes this field rather than the tapped view.
     */
    View v;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_order, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Shared by every click handler, and each handler overwrites it with a new Intent just before
     * starting its activity.
     */
    Intent intent;

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The callback receives the position this row had when it was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(SignClassListAdapter.this.v, position);
                }
            }
        });
        // getCourse() is dereferenced here and for the photos, so every order in the list must
        // carry its course.
        holder.title.setText(list.get(position).getCourse().getName());
        holder.name.setText("购买人:" + list.get(position).getContactName());
        holder.tel.setText(list.get(position).getContactPhone());
        holder.time.setText("购买时间:" + Utils.timeFormat(list.get(position).getCreateTime()));
        // No loading placeholder is set; empty URIs and failed loads fall back to the chat emoji
        // icon.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(R.mipmap.icon_chat_emoji)
                .showImageForEmptyUri(R.mipmap.icon_chat_emoji)
                .build();
        // Only the first photo of the course is shown, and only when the photo list exists and is
        // non-empty.
        if (list.get(position).getCourse().getPhotoList() != null
                && !list.get(position).getCourse().getPhotoList().isEmpty()) {
            ImageLoader.getInstance().displayImage(HttpUrl.BASE_URL + list.get(position).getCourse().getPhotoList().get(0).getLocation(), holder.mImageView, options);
        }
        // Logs each bound order id at error level under the tag orderID.
        Log.e("orderID", list.get(position).getId());
        // Status 1000 hides the refund button. Status 20 shows the refund and QR code buttons.
        // Status 30 relabels the refund button as "评价" so it opens the comment screen. Other
        // statuses show neither; both start hidden, as a recycled row may show them.
        holder.refund.setVisibility(View.GONE);
        holder.code.setVisibility(View.GONE);
        if(list.get(position).getStatus() == 1000){
            holder.refund.setVisibility(View.GONE);
        }
        else if(list.get(position).getStatus() == 20){
            holder.refund.setVisibility(View.VISIBLE);
            holder.refund.setText("申请退款");
            holder.code.setVisibility(View.VISIBLE);
            holder.refund.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The refund and QR code screens both receive only the order id, read from the
                    // list at click time using the bound position.
                    intent = new Intent(context,RefundActivity.class);
                    intent.putExtra("orderId",list.get(position).getId());
                    context.startActivity(intent);
                }
            });
            holder.code.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intent = new Intent(context,CodeActivity.class);
                    intent.putExtra("orderId",list.get(position).getId());
                    context.startActivity(intent);
                }
            });

        }else if(list.get(position).getStatus() == 30){
            holder.refund.setVisibility(View.VISIBLE);
            // The same button is reused for reviewing, so its text is set each time to replace
            // 申请退款 left by a status-20 row.
            holder.refund.setText("评价");
            holder.refund.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intent = new Intent(context, CommentActivity.class);
                    intent.putExtra("orderId",list.get(position).getId());
                    // The comment screen also needs the course id, taken from the order's
                    // foreign-key field.
                    intent.putExtra("courseId",list.get(position).getFkCourseId());
                    context.startActivity(intent);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Unlike the null checks in the other RecyclerView adapters here, this count requires the
        // list to be non-null when the RecyclerView asks for it.
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImageView;
        public TextView code, refund, name, title, time, tel;

        public ViewHolder(final View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView.findViewById(R.id.iv_lesson_pic);
            code = (TextView) itemView.findViewById(R.id.tv_qr_code);
            refund = (TextView) itemView.findViewById(R.id.tv_refund);
            name = (TextView) itemView.findViewById(R.id.tv_buyer_name);
            title = (TextView) itemView.findViewById(R.id.tv_lesson_name);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            tel = (TextView) itemView.findViewById(R.id.tv_tel);
        }
    }
}
