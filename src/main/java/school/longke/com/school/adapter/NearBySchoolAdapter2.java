/*
 * A ListView adapter for nearby schools. Each row is inflated once and its views are cached in a
 * ViewHolder stored as the view's tag. Every getView call then refills those views from the list
 * entry at that position. A row shows the nickname, location and head photo, the distance from the
 * position saved under "x" and "y", and the teacher and comment counts. The list is held by
 * reference and read on every call, so it must stay non-null.
 */
package school.longke.com.school.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

import school.longke.com.school.R;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.model.NearSchoolModel;
import school.longke.com.school.utils.SharedUtil;
import school.longke.com.school.utils.SpanStrUtils;

public class NearBySchoolAdapter2 extends BaseAdapter {


    Context context;
    List<NearSchoolModel.DataBean.IDataBean> list;

    /**
     * The context is used to read the saved position and the colour resource. The list is stored
     * as given, not copied.
     */
    public NearBySchoolAdapter2(Context context, List<NearSchoolModel.DataBean.IDataBean> list) {
        this.context = context;
        this.list = list;

    }

    @Override
    public int getCount() {
        // A null list makes this throw a NullPointerException, because no null check is made.
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so the id passed to list callbacks cannot tell rows apart; only
        // the position can.
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled view already carries its ViewHolder as its tag, so the view lookups run only
        // when a row is first inflated.
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            // Passing the parent with attachToRoot false applies the parent's layout params while
            // leaving attachment to the ListView.
            view = LayoutInflater.from(viewGroup.getContext()).
                    inflate(R.layout.activity_nearby_item, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        // This call sits outside the try, so an entry whose getUserBase is null makes getView
        // throw.
        holder.name.setText(list.get(i).getUserBase().getNickName());
        // Measures the straight-line distance in metres from the saved "x"/"y" position to this
        // school's x/y. If any value is missing or cannot be parsed, the row shows no distance.
        try {//获取距离
            distance = AMapUtils.calculateLineDistance(new LatLng(Double.valueOf(SharedUtil.getString(context, "x")),
                    Double.valueOf(SharedUtil.getString(context, "y"))), new LatLng(Double.valueOf(list.get(i).getUserBase().getX()),
                    Double.valueOf(list.get(i).getUserBase().getY())));
            // Example: 1234.567 m rounds to 1234.57. Divided by 1000 that is 1.23457, which the
            // "0.00" format shows as "1.23km".
            juli = new BigDecimal(distance).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            DecimalFormat dfs = new DecimalFormat("0.00");
            holder.distance.setText(dfs.format(juli / 1000) + "km");
        } catch (Exception e) {
            holder.distance.setText("");
        }
        holder.address.setText(list.get(i).getLocation());
        // These options are rebuilt for every row. RGB_565 stores two bytes per pixel instead of
        // four, and images are cached both in memory and on disk. The error icon stands in for an
        // empty URI or a failed load, and the loading icon shows while fetching.
        DisplayImageOptions options = new
                DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.icon_error).showImageOnFail(R.drawable.icon_error).
                showImageOnLoading(R.drawable.ic_loading).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true).build();
        // The image URL is the base URL followed by the entry's head-photo path.
        ImageLoader.getInstance().displayImage(HttpUrl.BASE_URL + list.get(i).getUserBase().getUserPhotoHead(), holder.img, options);
        // If the count is null the text is emptied, so a recycled row keeps no earlier text.
        if (list.get(i).getTeacherCount() != null) {
            String count = list.get(i).getTeacherCount() + "位老师";
            // Example: a count of 12 gives "12位老师". lastIndexOf("位") is 2, so only "12" gets the
            // orange span.
            SpannableString c = SpanStrUtils.colorSpan(count, 0, count.lastIndexOf("位"),
                    context.getResources().getColor(R.color.orange), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.count.setText(c);
        } else {
            holder.count.setText("");
        }
        if (list.get(i).getCommentCount() != null) {
            // Example: a comment count of 7 shows "7条评论". A null count clears the text, so a
            // recycled row keeps no old value.
            holder.num.setText(list.get(i).getCommentCount() + "条评论");
        } else {
            holder.num.setText("");
        }

        return view;
    }

    /**
     * Holds the six row views, looked up once per inflated row by their layout ids.
     */
    public class ViewHolder {

        public ImageView img;

        public TextView name;

        public TextView count;

        public TextView num;

        public TextView address;

        public TextView distance;

        public ViewHolder(View v) {

            name = (TextView) v.findViewById(R.id.message_huodong_name);

            count = (TextView) v.findViewById(R.id.message_huodong_teacher_count);

            num = (TextView) v.findViewById(R.id.message_huodong_pinglun_count);

            address = (TextView) v.findViewById(R.id.message_huodong_address);

            distance = (TextView) v.findViewById(R.id.message_huodong_distance);

            img = (ImageView) v.findViewById(R.id.img);

        }
    }

    /**
     * These are shared by all rows and are overwritten by each row whose distance is measured.
     */
    private double distance;
    private double juli;
}
