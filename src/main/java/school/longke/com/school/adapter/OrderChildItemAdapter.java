/*
 * A RecyclerView adapter for the goods in one order. Each row inflates include_item_my_order. Its
 * MyHolder fills the image, name, attribute value and price from the list entry at the holder's
 * adapter position. A click on a row is passed to an optional OnItemClickListener with that
 * position. onBindViewHolder also records the last bound position in a field that getPosition
 * returns.
 */
package school.longke.com.school.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import school.longke.com.school.R;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.inface.OnItemClickListener;
import school.longke.com.school.model.OrderShopBean;

public class OrderChildItemAdapter extends RecyclerView.Adapter<OrderChildItemAdapter.MyHolder>{
    /**
     * Held as given. A null list gives zero rows instead of an error.
     */
    private List<OrderShopBean.DataBean.IDataBean.ListBean> datas;
    private OnItemClickListener onItemClickListener;

    /**
     * Holders read this field when a click happens, so a listener set later still applies to rows
     * that are already shown.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public OrderChildItemAdapter(List<OrderShopBean.DataBean.IDataBean.ListBean> list){
        this.datas = list;
    }
    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.include_item_my_order,parent,false);
        return new MyHolder(view);
    }

    /**
     * The position most recently bound, not the clicked or visible one. It changes with every bind
     * as rows scroll.
     */
    private int position;
    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        this.position = position;
        // setDatas looks up its entry through getAdapterPosition instead of the position argument
        // received here.
        holder.setDatas();
    }

    @Override
    public int getItemCount() {
        return datas != null?datas.size():0;
    }

    public int getPosition() {
        return position;
    }

    public class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView tv_goods_name;
        private TextView tv_goods_color;
        private TextView tv_goods_price;
        private TextView tv_goods_count;
        /**
         * Built once per holder. Images are cached in memory and on disk as RGB_565, and the same
         * emoji icon stands in while loading, on failure and for an empty URI.
         */
        private final DisplayImageOptions options;
        private ImageView goodsPic;

        public MyHolder(View itemView) {
            super(itemView);
            /**商品图片，商品名字，颜色，价格*/
            goodsPic = (ImageView) itemView.findViewById(R.id.iv_pic);
            tv_goods_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_goods_color = (TextView) itemView.findViewById(R.id.tv_color);
            tv_goods_price = (TextView) itemView.findViewById(R.id.tv_price);

            /**图片加载设置*/
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                    .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageForEmptyUri(R.mipmap.icon_chat_emoji)
                    .showImageOnFail(R.mipmap.icon_chat_emoji)
                    .showImageOnLoading(R.mipmap.icon_chat_emoji)
                    .build();
            //设置点击事件
            itemView.setOnClickListener(this);
        }

        public void setDatas(){
            OrderShopBean.DataBean.IDataBean.ListBean listBean = datas.get(getAdapterPosition());
            ImageLoader.getInstance().displayImage(HttpUrl.BASE_URL+listBean.getStoreGoodBasePhotoUrl(),goodsPic,options);
            tv_goods_name.setText(listBean.getStoreGoodBaseName());
            tv_goods_color.setText(listBean.getGoodAttrsValue());
            // Example: a single price of 99.5 shows "¥99.5".
            tv_goods_price.setText("¥"+listBean.getGoodSinglePrice());
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                // With no header row, the adapter position is the index into datas.
                onItemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
