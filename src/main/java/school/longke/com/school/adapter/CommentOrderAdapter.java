/*
 * RecyclerView adapter for orders waiting for a review. Each row shows the store name, the name
 * and picture of the first goods line, and a count and price total summed over all goods lines.
 * The comment button starts OrderCommentActivity with the order's id under "orderId", using the
 * context given to the constructor.
 */
package school.longke.com.school.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

import school.longke.com.school.R;
import school.longke.com.school.activity.OrderCommentActivity;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.model.OrderModel;

/**
 * 待评价订单：每行显示店铺名、第一件商品、件数与合计，"去评价"打开评论页。
 */
public class CommentOrderAdapter extends RecyclerView.Adapter<CommentOrderAdapter.ViewHolder> {
    Context context;
    List<OrderModel.DataBean.IDataBean> list;
    /**
     * Built once per adapter and shared by all rows instead of being rebuilt on each bind.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.mipmap.icon_chat_emoji)
            .showImageOnFail(R.mipmap.icon_chat_emoji)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    public CommentOrderAdapter(Context context, List<OrderModel.DataBean.IDataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_comment_order, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        OrderModel.DataBean.IDataBean item = list.get(position);
        holder.shopName.setText(item.getStoreName());
        List<OrderModel.DataBean.IDataBean.ListBean> goods = item.getList();
        double sumMoney = 0;
        int sumCount = 0;
        // A null or empty goods list gives a blank name, the placeholder picture and "共0件商品
        // 合计:0.00". Setting these is needed because a recycled row would otherwise still show
        // another order's goods.
        if (goods != null && goods.size() > 0) {
            holder.goodsName.setText(goods.get(0).getStoreGoodBaseName());
            ImageLoader.getInstance().displayImage(HttpUrl.BASE_URL + goods.get(0).getStoreGoodBasePhotoUrl(), holder.goodsPic, options);
            for (int i = 0; i < goods.size(); i++) {
                // Example: lines of 2 × 12.5 and 1 × 3.0 give sumMoney 28.0 and sumCount 3, shown
                // as "共3件商品  合计:28.00".
                sumMoney += goods.get(i).getGoodSinglePrice() * goods.get(i).getGoodCount();
                sumCount += goods.get(i).getGoodCount();
            }
        } else {
            holder.goodsName.setText("");
            holder.goodsPic.setImageResource(R.mipmap.icon_chat_emoji);
        }
        holder.totals.setText("共" + sumCount + "件商品  合计:" + new DecimalFormat("0.00").format(sumMoney));
        // The listener reads the position when clicked, so a row that moved after binding still
        // opens its own order.
        holder.comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, OrderCommentActivity.class);
                intent.putExtra("orderId", list.get(holder.getAdapterPosition()).getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView shopName, goodsName, totals, comment;
        ImageView goodsPic;

        public ViewHolder(View v) {
            super(v);
            shopName = (TextView) v.findViewById(R.id.tv_shop_name);
            goodsName = (TextView) v.findViewById(R.id.goods_name);
            totals = (TextView) v.findViewById(R.id.tv_totals);
            comment = (TextView) v.findViewById(R.id.tv_comment);
            goodsPic = (ImageView) v.findViewById(R.id.goods_pic);
        }
    }
}
