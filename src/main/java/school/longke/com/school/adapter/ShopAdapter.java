/*
 * Backs an AdapterView with home-page goods. Each position's nested store-good bean supplies the
 * name, the price and a relative photo path, which ImageLoader loads. Row views are recycled with
 * the view-holder pattern: on first inflation the holder is stored as the view's tag, and on later
 * binds it is read back from there.
 */
package school.longke.com.school.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import school.longke.com.school.R;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.model.HomeShowGoods;

/**
 * 首页热门商品宫格：商品图片、名称和价格。
 */
public class ShopAdapter extends BaseAdapter {
    Context context;
    List<HomeShowGoods.DataBean.IDataBean> list;

    public ShopAdapter(Context context, List<HomeShowGoods.DataBean.IDataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem and getView index the list directly for any
        // position the view asks for.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id stays tied to a row slot, not to a product,
        // when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null convertView means no recycled row is available. Otherwise its tag must be the
        // ViewHolder set below.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_shop, viewGroup, false);
            holder = new ViewHolder();
            holder.img = (ImageView) view.findViewById(R.id.shop_img);
            holder.name = (TextView) view.findViewById(R.id.shop_name);
            holder.price = (TextView) view.findViewById(R.id.shop_price);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The nested good is read without a check, so every item must carry one.
        HomeShowGoods.DataBean.IDataBean.StoreGoodBaseBean good = list.get(i).getStoreGoodBase();
        holder.name.setText(good.getName());
        holder.price.setText("¥" + good.getPrice());
        // These options are rebuilt on each bind, with placeholder, RGB_565 and both caches
        // enabled.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.icon_chat_emoji)
                .showImageOnFail(R.mipmap.icon_chat_emoji)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().displayImage(HttpUrl.BASE_URL + good.getPhotoUrl(), holder.img, options);
        return view;
    }

    class ViewHolder {
        ImageView img;
        TextView name;
        TextView price;
    }
}
