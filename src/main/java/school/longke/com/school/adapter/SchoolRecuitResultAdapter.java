/*
 * Binds course search results into a RecyclerView of cards that show name, price, enrollment
 * count, average score and first photo. onBindViewHolder reads each Ke from the shared list and
 * rounds prices and score to two decimals. It colours the numeric part of the count and the score
 * orange, and loads the image through the ImageLoader singleton. Tapping the enroll text opens
 * MyActivityPay with the course id and the displayed price. Tapping the rest of the card calls the
 * listener registered through setOnItemClickListener, if there is one.
 */
package school.longke.com.school.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.List;

import school.longke.com.school.R;
import school.longke.com.school.activity.MyActivityPay;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.model.Ke;
import school.longke.com.school.utils.SpanStrUtils;

public class SchoolRecuitResultAdapter extends RecyclerView.Adapter<SchoolRecuitResultAdapter.ViewHolder> {
    Context context;
    List<Ke> list;

    public SchoolRecuitResultAdapter(Context context, List<Ke> list) {
        this.context = context;
        this.list = list;

    }

    /**
     * Stays null until setOnItemClickListener is called; until then card taps do nothing.
     */
    private onRecyclerViewItemClickListener itemClickListener = null;
    public interface onRecyclerViewItemClickListener{
        void onItemClick(View view, int position);
    }
    public void setOnItemClickListener(onRecyclerViewItemClickListener listener){
        itemClickListener = listener;
    }
    /**
     * Holds the row view most recently inflated by onCreateViewHolder; the card click callback
     * passes this field, not the tapped view, as its first argument.
     */
    View v;
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_kecheng_item, parent, false);
        return new ViewHolder(v);
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // This is the price shown in large type and later sent to the payment screen: the
        // preferential price when present, otherwise the list price.
        double tempPrice;
        holder.name.setText(list.get(position).getName());
        if (list.get(position).getPreferentialPrice() != null) {
            BigDecimal bigDec1 = new BigDecimal(list.get(position).getPreferentialPrice());
            // Rounding to two places with HALF_UP and converting back to double drops trailing
            // zeros, so a price of 19.9 displays as ¥19.9 rather than ¥19.90.
            double dbPreferentialPrice = bigDec1.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            BigDecimal bigDec2 = new BigDecimal(list.get(position).getPrice());
            double price = bigDec2.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            holder.price.setText("¥" + dbPreferentialPrice);
            holder.preferentialPrice.setText("原价：¥" + price);
            tempPrice = dbPreferentialPrice;
            // The original price is struck through to mark it as replaced by the discount, and is
            // made visible again because the other branch may have hidden it on a recycled row.
            holder.preferentialPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 中划线
            holder.preferentialPrice.setVisibility(View.VISIBLE);
        } else {
            BigDecimal bigDec = new BigDecimal(list.get(position).getPrice());
            double price = bigDec.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            holder.price.setText("¥" + price);
            tempPrice = price;
            // INVISIBLE rather than GONE keeps the space of the original-price line reserved when
            // there is no discount.
            holder.preferentialPrice.setVisibility(View.INVISIBLE);
        }
        // Copied into a final local so the enroll click handler captures the price fixed at bind
        // time.
        final double total = tempPrice;
        String count = list.get(position).getBuyCount() + "人已报名";
        // The span runs from 0 up to the index of 人, so for a buy count of 12 the text 12人已报名 gets
        // only 12 coloured orange.
        SpannableString span1 = SpanStrUtils.colorSpan(count, 0, count.lastIndexOf("人"),
                context.getResources().getColor(R.color.orange), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.perason.setText(span1);
        // A course without ratings (no avgScore) scores 0.
        String avgScore = list.get(position).getAvgScore();
        BigDecimal bigDecimal = new BigDecimal(avgScore == null ? "0" : avgScore);
        // Example: an avgScore of 4.666 rounds to 4.67 and shows as 4.67分 with 4.67 in orange,
        // while a missing score becomes 0.00 and shows as 0.0分.
        double fen = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        String jifen = fen + "分";
        SpannableString span = SpanStrUtils.colorSpan(jifen, 0, jifen.lastIndexOf("分"),
                context.getResources().getColor(R.color.orange), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.jifen.setText(span);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.icon_error)
                .showImageOnFail(R.drawable.icon_error)
                .showImageOnLoading(R.drawable.ic_loading)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // The image is requested only when the course has at least one photo and the first one has
        // a location; the URL is BASE_URL directly followed by that location.
        if (list.get(position).getPhotoList() != null && list.get(position).getPhotoList().size() > 0){
            if (list.get(position).getPhotoList().get(0).getLocation()!=null){
                ImageLoader.getInstance().displayImage(HttpUrl.BASE_URL + list.get(position).getPhotoList().get(0).getLocation(), holder.mImageView, options);
            }

        }
        holder.baoming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyActivityPay.class);
                // The course id is read with getAdapterPosition at click time, while sum is the
                // price captured when the row was bound, sent as its string form such as 19.9.
                intent.putExtra("courseId", list.get(holder.getAdapterPosition()).getId());
                intent.putExtra("orderGuideId", "");
                intent.putExtra("sum",String.valueOf(total));
                context.startActivity(intent);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(SchoolRecuitResultAdapter.this.v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before data arrives.
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name, preferentialPrice, price;
        public TextView baoming, jifen, perason;
        public ImageView mImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            preferentialPrice = (TextView) itemView.findViewById(R.id.preferentialPrice);

            price = (TextView) itemView.findViewById(R.id.price);
            baoming = (TextView) itemView.findViewById(R.id.baoming);
            jifen = (TextView) itemView.findViewById((R.id.fen));
            perason = (TextView) itemView.findViewById(R.id.person);
            mImageView = (ImageView) itemView.findViewById(R.id.kecheng_img);
        }
    }
}
