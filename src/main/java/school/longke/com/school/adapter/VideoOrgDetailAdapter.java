/*
 * Lists videos for sale in a RecyclerView, with an optional header row in front. Once
 * setHeaderView supplies a view, position 0 gets TYPE_HEADER, getItemCount adds one slot,
 * onCreateViewHolder wraps the header view itself, and onBindViewHolder skips it. Every other row
 * is inflated from activity_video_item and bound from the list entry at its layout position minus
 * one. Rows show the name, the score, a yen price, an enrolment count with an orange range and a
 * cover image; taps on rows other than the header reach an optional OnItemClickListener.
 */
package school.longke.com.school.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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

import java.util.List;

import school.longke.com.school.R;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.inface.OnItemClickListener;
import school.longke.com.school.model.VideoSellBean;
import school.longke.com.school.utils.SpanStrUtils;

public class VideoOrgDetailAdapter extends RecyclerView.Adapter<VideoOrgDetailAdapter.MyHolder>{

    List<VideoSellBean.DataBean.IDataBean> list;
    Context context;
    /**
     * View types returned by getItemViewType. TYPE_HEADER appears only at position 0, and only
     * while a header view is set.
     */
    private static final int TYPE_HEADER=0;
    private static final int TYPE_NOMAL=1;
    /**
     * Null means there is no header. When set, it shifts every list row down by one position.
     */
    private View headerView;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    public VideoOrgDetailAdapter(Context context, List<VideoSellBean.DataBean.IDataBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setHeaderView(View headerView) {

        this.headerView = headerView;
        // notifyItemInserted(0) tells the RecyclerView that a row appeared at the top, so the
        // header shows and the existing rows shift down by one.
        notifyItemInserted(0);
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyHolder holder=null;
        // The header view instance is wrapped directly rather than inflated, so that one view
        // backs the header holder.
        if(headerView!=null&&viewType==TYPE_HEADER){

            holder=new MyHolder(headerView);
        }else {

            View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_video_item,parent,false);
            holder=new MyHolder(v);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(MyHolder holder, int position) {

        // The header carries no list data, so nothing is bound to it.
        if(getItemViewType(position) == TYPE_HEADER){
            return;
        }
        int pos=getRealPosition(holder);
        if(holder instanceof MyHolder){
            holder.name.setText(list.get(pos).getName());
            String fen=list.get(pos).getAvgScore()+"分";
            // For a score of 4.5 the text "4.5分" gets the range [0, 3).
            SpannableString str=SpanStrUtils.colorSpan(fen,0,fen.lastIndexOf("分"),context.getResources().getColor(R.color.orange),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.jifen.setText(str);

            holder.price.setText("¥"+list.get(pos).getPrice());

            String person=list.get(pos).getSellCount()+"人已报名";
            // lastIndexOf("名") finds the final character, so for "12人已报名" the range is [0, 5),
            // which covers everything except 名.
            SpannableString personstr=SpanStrUtils.colorSpan(person,0,person.lastIndexOf("名"),context.getResources().getColor(R.color.orange),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.perason.setText(personstr);

            //图片
            DisplayImageOptions options=new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageForEmptyUri(R.mipmap.icon_chat_emoji)
                    .showImageOnFail(R.mipmap.icon_chat_emoji)
                    .showImageOnLoading(R.mipmap.icon_chat_emoji)
                    .build();
            // The relative photo path is joined to BASE_URL, and the emoji icon stands in while
            // loading, for an empty path and on failure.
            ImageLoader.getInstance().displayImage(HttpUrl.BASE_URL+list.get(pos).getPhotoUrl(),holder.mImageView,options);

        }
    }

    private int getRealPosition(MyHolder holder) {
        // Converts a layout position into a list index: with a header, layout position 3 maps to
        // list entry 2; without one, the value is unchanged.
        int position= holder.getLayoutPosition();
        return headerView==null?position:position-1;
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the header when it is set; the list must not be null.
        return headerView==null?list.size():list.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        int type=TYPE_NOMAL;
        // The header type is returned only for the first slot, and only when a header exists;
        // every other position is a normal row.
        if(position==0&&headerView!=null){
            type=TYPE_HEADER;
            return type;
        }
        if(headerView==null)return TYPE_NOMAL;
        return  type;
    }

    public class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView name;
        public TextView price;
        public TextView baoming;
        public TextView jifen;
        public TextView perason;
        public ImageView mImageView;
        public MyHolder(View itemView) {
            super(itemView);
            name= (TextView) itemView.findViewById(R.id.name);
            price= (TextView) itemView.findViewById(R.id.price);
            baoming = (TextView) itemView.findViewById(R.id.baoming);
            jifen = (TextView) itemView.findViewById(R.id.fen);
            perason = (TextView) itemView.findViewById(R.id.person);
            mImageView= (ImageView) itemView.findViewById(R.id.video_img);
            // The header view is searched for the same ids too, and findViewById returns null
            // where an id is absent. The early return happens before the click listener is set, so
            // taps on the header are never reported.
            if(itemView==headerView){
                return;
            }
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(onItemClickListener!=null){
                // getAdapterPosition counts the header slot, so with a header the first list row
                // reports 1. Subtract one before indexing the list.
                onItemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }

}
