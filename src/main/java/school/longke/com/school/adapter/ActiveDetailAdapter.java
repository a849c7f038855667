/*
 * RecyclerView adapter that lists the courses of an activity detail, with an optional header view
 * at position 0. When a header is set, every count and position moves by one: getItemCount adds
 * one, getItemViewType returns TYPE_HEADER for position 0, and getRealPosition subtracts one
 * before the list is indexed. Each row shows the course name, its price (a preferential price
 * shown above a struck-through original price), its rating, its sign-up count and its first photo.
 * The row's sign-up button opens MyActivityPay with the course id and the displayed price, and a
 * tap on the row reports its adapter position to the listener.
 */
package school.longke.com.school.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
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
import school.longke.com.school.inface.OnItemClickListener;
import school.longke.com.school.model.ActiviteDetail;
import school.longke.com.school.utils.SpanStrUtils;

public class ActiveDetailAdapter extends RecyclerView.Adapter<ActiveDetailAdapter.MyHolder>{
    private static final int TYPE_HEADER = 0;  //说明是带有Header的
    private static final int TYPE_NOMAL = 1;  //说明是不带有header和footer的
    /**
     * The list is stored as given and not copied, so changes the caller makes appear after a
     * notify call.
     */
    private List<ActiviteDetail.DataBean.CourseListBean> list;
    private OnItemClickListener onItemClickListener;
    Context context;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    public ActiveDetailAdapter(Context context,List<ActiviteDetail.DataBean.CourseListBean> list){
        this.context=context;
        this.list=list;
    }
    private View headerView;
    /**
     * Reports a single insertion at 0, which matches the extra row that getItemCount now counts.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        notifyItemInserted(0);
    }
    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The header view is returned as its own holder; when no header is set, every view type
        // inflates a course row.
        if (headerView != null && viewType == TYPE_HEADER){
            return new MyHolder(headerView);
        }else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_kecheng_item, parent, false);
            return new MyHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, int position) {
        //如果是TYPE_HEADER 不需要赋值
        if (getItemViewType(position) == TYPE_HEADER){
            return;
        }
        // With a header, layout position 3 maps to list index 2.
        int pos = getRealPosition(holder);
        final ActiviteDetail.DataBean.CourseListBean data = list.get(pos);
        //获取到当前的viewHolder实例
        if (holder instanceof MyHolder){

            // An entry with no course only hides its sign-up button.
            if (data.getCourse()!=null){

                holder.name.setText(data.getCourse().getName());
                double tempPrice;
                if (data.getCourse().getPreferentialPrice()!=null){
                    // The preferential price is rounded to 2 places and the original price to 3.
                    // For example, "12.345" becomes 12.35, and an original price of "20" is shown
                    // as "原价：¥20.0".
                    BigDecimal preferentialPrice=new BigDecimal(data.getCourse().getPreferentialPrice());
                    final double dbPreferentialPrice=preferentialPrice.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
                    BigDecimal bigDec=new BigDecimal(data.getCourse().getPrice());
                    double price=bigDec.setScale(3,BigDecimal.ROUND_HALF_UP).doubleValue();
                    holder.price.setText("¥"+dbPreferentialPrice);
                    holder.preferentialPrice.setText("原价：¥"+price);
                    tempPrice=dbPreferentialPrice;
                    // setFlags replaces all existing paint flags with strike-through plus
                    // anti-aliasing.
                    holder.preferentialPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    holder.preferentialPrice.setVisibility(View.VISIBLE);
                }else{
                    BigDecimal bigDec=new BigDecimal(data.getCourse().getPrice());
                    double price=bigDec.setScale(3,BigDecimal.ROUND_HALF_UP).doubleValue();
                    holder.price.setText("¥"+price);
                    tempPrice=price;
                    holder.preferentialPrice.setVisibility(View.INVISIBLE);
                }
                // This is the price shown on the row, and it is passed to the payment screen as
                // "sum".
                final double totalPrice=tempPrice;
                // A course without ratings (no avgScore) scores 0.
                String avgScore=data.getCourse().getAvgScore();
                BigDecimal bigDecimal=new  BigDecimal(avgScore==null?"0":avgScore);
                // For example, "4.25" rounds to 4.3 and displays as "4.3分", with the number
                // colored orange up to the 分 character.
                double total=bigDecimal.setScale(1,BigDecimal.ROUND_HALF_UP).doubleValue();
                String fen = total+"分";
                SpannableString str = SpanStrUtils.colorSpan(fen, 0, fen.lastIndexOf("分"), context.getResources().getColor(R.color.orange), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.jifen.setText(str);
                // For example, a count of 12 gives "12人已报名", with only "12" colored.
                String person = data.getCourse().getBuyCount()+"人已报名";
                SpannableString personstr = SpanStrUtils.colorSpan(person, 0, person.lastIndexOf("人"), context.getResources().getColor(R.color.orange), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.person.setText(personstr);
                DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.icon_error)
                        .showImageOnFail(R.drawable.icon_error)
                        .showImageOnLoading(R.drawable.ic_loading)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .cacheInMemory(true)
                        .cacheOnDisk(true).build();
                // Only the first photo is loaded, using its location appended to BASE_URL.
                if (data.getCourse().getPhotoList()!=null && !data.getCourse().getPhotoList().isEmpty()){
                    ImageLoader.getInstance().displayImage(HttpUrl.BASE_URL+data.getCourse().getPhotoList().get(0).getLocation(), holder.mImageView, options);
                }

                holder.baoming.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context,MyActivityPay.class);
                        intent.putExtra("courseId",data.getFkCourseId());
                        // The payment screen receives an empty orderGuideId from this adapter.
                        intent.putExtra("orderGuideId","");
                        intent.putExtra("sum",String.valueOf(totalPrice));
                        context.startActivity(intent);
                    }
                });

            }else{
                holder.baoming.setVisibility(View.GONE);
            }

        }
    }

    //这个是返回真正的position，因为我的position是算上headerview的，这个方法避免数组越界
    private int getRealPosition(RecyclerView.ViewHolder holder) {
        // Uses the layout position rather than the adapter position to find the row's list index.
        int position = holder.getLayoutPosition();
        return headerView == null ? position : position - 1;
    }

    public class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView name;
        public TextView price;
        public TextView baoming;
        public TextView jifen;
        public TextView person;
        public ImageView mImageView;
        public TextView preferentialPrice;
        public MyHolder(View itemView) {
            super(itemView);
            name= (TextView) itemView.findViewById(R.id.name);
            price= (TextView) itemView.findViewById(R.id.price);
            preferentialPrice= (TextView) itemView.findViewById(R.id.preferentialPrice);
            baoming= (TextView) itemView.findViewById(R.id.baoming);
            jifen= (TextView) itemView.findViewById(R.id.fen);
            person= (TextView) itemView.findViewById(R.id.person);
            mImageView = (ImageView) itemView.findViewById(R.id.kecheng_img);
            // The header gets no click listener, so taps on it are never reported.
            if (itemView == headerView) return;
            itemView.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            if (onItemClickListener!=null){
                // getAdapterPosition includes the header, so when a header is present the listener
                // receives the list index plus one.
                onItemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
    @Override
    public int getItemCount() {
        if (headerView == null){
            return list.size();
        }else {
            return list.size() + 1;
        }
    }
    @Override
    public int getItemViewType(int position) {
        // Without a header, every position is a normal course row.
        if (headerView == null){
            return TYPE_NOMAL;
        }
        if (position == 0){
            return TYPE_HEADER;
        }
        return TYPE_NOMAL;
    }
}
