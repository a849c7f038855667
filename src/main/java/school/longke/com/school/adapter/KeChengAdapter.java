/*
 * Binds video-course entries into recycled list rows, showing each course's name, price,
 * enrollment count, rounded score and a cover image loaded through Universal Image Loader. getView
 * inflates a row only when no recycled view is passed in, and caches the row's child views in a
 * ViewHolder stored as the view's tag. The sign-up button checks login state from shared
 * preferences at click time. If logged in, it opens the payment screen with the course id and
 * price; otherwise it opens the login prompt.
 */
package school.longke.com.school.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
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
import school.longke.com.school.activity.MyActivityPay;
import school.longke.com.school.activity.UnLoginActivity;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.model.HomeShow;
import school.longke.com.school.utils.SharedUtil;
import school.longke.com.school.utils.SpanStrUtils;

public class KeChengAdapter extends BaseAdapter {
Context context;
    List<HomeShow.DataBean.IDataBean>list;
    public KeChengAdapter(Context context,List<HomeShow.DataBean.IDataBean>list) {
        this.context = context;
        this.list=list;
    }

/**
 * Holds only the result of the most recent isLogin() call; the method recomputes it before
 * returning, so the field never serves a stale value there.
 */
private  boolean isLogin=false;

    /**
     * Logged in means both stored strings, "username" and "userid", differ from the empty string.
     * It is re-read on every click, so a login or logout made after the list was built is seen at
     * the next tap.
     */
    public boolean isLogin() {
        isLogin= !"".equals(SharedUtil.getString(context,"username"))
                &&!"".equals(SharedUtil.getString(context,"userid"));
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
        // The row position is used as the id, so an id follows the position and not the course if
        // the list changes.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder ;
        // A null view means nothing can be recycled, so the row is inflated and its holder built.
        // Otherwise the holder comes back from the tag. Both paths must then reset every field,
        // because a recycled row still shows the previous item.
        if(view==null){
            view = LayoutInflater.from(context).inflate( R.layout.activity_kecheng_item, null);
            viewHolder = new ViewHolder();
            viewHolder.name= (TextView) view.findViewById(R.id.name);
            viewHolder.price= (TextView) view.findViewById(R.id.price);
            viewHolder.add= (TextView) view.findViewById(R.id.baoming);
            viewHolder.person= (TextView) view.findViewById(R.id.person);
            viewHolder.fen= (TextView) view.findViewById(R.id.fen);
            viewHolder.img= (ImageView) view.findViewById(R.id.kecheng_img);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.name.setText(list.get(i).getVideoCourse().getName());
        viewHolder.price.setText("¥"+list.get(i).getVideoCourse().getPrice());
        String bao=list.get(i).getVideoCourse().getSellCount()+"人已报名";// 4人已报名
        // The coloured range runs from 0 to the last "人". For "4人已报名" that is 0..1, covering "4";
        // for "12人已报名" it is 0..2, so only the number turns orange.
        SpannableString baostr=SpanStrUtils.colorSpan(bao, 0,bao.lastIndexOf("人"),context.getResources().getColor(R.color.orange),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewHolder.person.setText(baostr);

        // Rounds half up to one decimal: 4.25 becomes 4.3 and shows as "4.3分" with the number in
        // orange.
        double total = new BigDecimal(list.get(i).getVideoCourse().getAvgScore()).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
        String grade = total+"分";
        SpannableString s = SpanStrUtils.colorSpan(grade, 0,grade.lastIndexOf("分"),context.getResources().getColor(R.color.orange),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewHolder.fen.setText(s);

        // An empty or failed photo URL falls back to the emoji icon. RGB_565 stores 2 bytes per
        // pixel instead of ARGB_8888's 4, and images are cached in memory and on disk. The options
        // object is rebuilt on every bind.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.icon_chat_emoji)
                .showImageOnFail(R.mipmap.icon_chat_emoji)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
                .cacheOnDisk(true).build();
        // The course's photo path is appended to BASE_URL, so it is expected to be relative to
        // that host.
        ImageLoader.getInstance().displayImage(HttpUrl.BASE_URL+list.get(i).getVideoCourse().getPhotoUrl()
                , viewHolder.img, options);
        // The listener is replaced on every bind, so a recycled button acts on the row's current
        // position i rather than the one it was first inflated for.
        viewHolder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLogin()){
                    Intent intent=new Intent(context,MyActivityPay.class);
                    intent.putExtra("courseId",list.get(i).getId());
                    // An empty orderGuideId is sent; the course id and the price as returned by
                    // getPrice are passed unchanged.
                    intent.putExtra("orderGuideId","");
                    intent.putExtra("sum",list.get(i).getVideoCourse().getPrice());
                    context.startActivity(intent);
                }else{
                    Intent intent=new Intent(context,UnLoginActivity.class);
                    context.startActivity(intent);
                }
            }
        });

        return view;
    }


   /**
    * Caches the row's child views so findViewById runs once per inflated row, not once per bind.
    */
   class  ViewHolder{
        ImageView img;
        TextView name,price,add,person,fen;
    }
}
