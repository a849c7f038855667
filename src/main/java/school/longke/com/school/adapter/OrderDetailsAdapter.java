/*
 * Binds each order line item to one RecyclerView row. The photo is loaded asynchronously by the
 * shared ImageLoader from the server base URL joined with the item's relative photo path, and the
 * text fields are set straight from the bean. The list is kept by reference, so the caller must
 * change it and then call the usual notify methods for the rows to update.
 */
package school.longke.com.school.adapter;

import android.content.Context;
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
import school.longke.com.school.model.OrderDetailsBean;

/**
 * 订单详情中的商品：每行显示图片、名称、规格、单价和数量。
 */
public class OrderDetailsAdapter extends RecyclerView.Adapter<OrderDetailsAdapter.ViewHolder> {
    List<OrderDetailsBean.DataBean.ListBean> list;
    /**
     * A single options instance serves every row. An empty or failed image shows the emoji mipmap.
     * RGB_565 uses half the bitmap memory of ARGB_8888 and drops alpha. Memory and disk caching
     * stop recycled rows from fetching the same image again.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.mipmap.icon_chat_emoji)
            .showImageOnFail(R.mipmap.icon_chat_emoji)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    /**
     * The context argument is not stored, because inflation uses the parent's context. A null list
     * gives zero rows.
     */
    public OrderDetailsAdapter(Context context, List<OrderDetailsBean.DataBean.ListBean> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_order_details, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        OrderDetailsBean.DataBean.ListBean item = list.get(position);
        // The photo path is appended to BASE_URL, so the bean must carry a relative path rather
        // than a full URL.
        ImageLoader.getInstance().displayImage(HttpUrl.BASE_URL + item.getStoreGoodBasePhotoUrl(), holder.pic, options);
        holder.name.setText(item.getStoreGoodBaseName());
        holder.attrs.setText(item.getGoodAttrsValue());
        // Price and count are concatenated as they are, with no formatting or rounding: price 12.5
        // and count 2 show "¥12.5" and "x2".
        holder.price.setText("¥" + item.getGoodSinglePrice());
        holder.count.setText("x" + item.getGoodCount());
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, attrs, price, count;
        ImageView pic;

        public ViewHolder(View v) {
            super(v);
            pic = (ImageView) v.findViewById(R.id.goods_pic);
            name = (TextView) v.findViewById(R.id.goods_name);
            attrs = (TextView) v.findViewById(R.id.goods_attrs);
            price = (TextView) v.findViewById(R.id.goods_price);
            count = (TextView) v.findViewById(R.id.goods_count);
        }
    }
}
