/*
 * Fills a ListView-style widget with course cards from a list of HomeShow items, each card showing
 * the video course's name, price, sign-up count, average score and cover image. getView inflates a
 * card only when no recycled view is given and keeps its child views in a ViewHolder tag. Every
 * call then refills those views from the course at that position. isLogin is a separate check of
 * stored credentials that getView does not call.
 */
package school.longke.com.school.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.List;

import school.longke.com.school.R;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.model.HomeShow;
import school.longke.com.school.utils.SharedUtil;
import school.longke.com.school.utils.SpanStrUtils;

public class KeAdapter extends BaseAdapter {

     Context context;
    private boolean isLogin = false;
    List<HomeShow.DataBean.IDataBean> list;
    public KeAdapter(Context context, List<HomeShow.DataBean.IDataBean> list){
        this.context=context;
        this.list = list;
    }

    public boolean isLogin(){
        // True only when neither the stored username nor the stored userid equals the empty
        // string; the result is also kept in the isLogin field.
        isLogin = !"".equals(SharedUtil.getString(context,"username")) && !"".equals(SharedUtil.getString(context,"userid"));
        return isLogin;
    }



    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the position.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Inflate only when there is nothing to recycle; otherwise reuse the child views cached in
        // the tag.
        if (view==null) {
            view = LayoutInflater.from(context).inflate(R.layout.activity_kecheng_items,null);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) view.findViewById(R.id.name);
            viewHolder.price = (TextView) view.findViewById(R.id.price);
            viewHolder.person = (TextView) view.findViewById(R.id.person);
            viewHolder.fen = (TextView) view.findViewById(R.id.fen);
            viewHolder.img = (ImageView) view.findViewById(R.id.kecheng_img);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.name.setText(list.get(position).getVideoCourse().getName());
        viewHolder.price.setText("¥"+list.get(position).getVideoCourse().getPrice());
        String bao = list.get(position).getVideoCourse().getSellCount() + "人已报名";
        // Colors from index 0 up to the 人, which covers the number: a count of 128 gives 128人已报名
        // with 128 in orange.
        SpannableString baostr = SpanStrUtils.colorSpan(bao, 0, bao.lastIndexOf("人"), context.getResources().getColor(R.color.orange), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewHolder.person.setText(baostr);

        // The average score is rounded half-up to one decimal, so 4.25 becomes 4.3 and shows as
        // 4.3分, with the number in orange.
        double total = new BigDecimal(list.get(position).getVideoCourse().getAvgScore()).setScale(1,BigDecimal.ROUND_HALF_UP).doubleValue();
        String grade = total + "分";
        SpannableString s = SpanStrUtils.colorSpan(grade, 0, grade.lastIndexOf("分"), context.getResources().getColor(R.color.orange), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewHolder.fen.setText(s);
        // Built anew on every getView; an empty or failed image URL falls back to the
        // icon_chat_emoji mipmap.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.icon_chat_emoji)
                .showImageOnFail(R.mipmap.icon_chat_emoji)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true).build();
        // The course's photo path is appended to HttpUrl.BASE_URL to form the image URL.
        ImageLoader.getInstance().displayImage(HttpUrl.BASE_URL+list.get(position).getVideoCourse().getPhotoUrl(),viewHolder.img,options);
        return view;
    }

    class ViewHolder{
        TextView name;
        TextView price;
        TextView person;
        TextView fen;
        ImageView img;

    }
}
