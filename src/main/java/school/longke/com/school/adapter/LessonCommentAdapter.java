/*
 * Lists course comments with an avatar, a nickname, a score line, the comment text and its
 * formatted time. The score line is built as text, and SpanStrUtils.colorSpan is applied over the
 * range covering the score value. Avatars are loaded from the server, with the user icon as the
 * fallback.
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
import school.longke.com.school.model.PingLun;
import school.longke.com.school.utils.SpanStrUtils;
import school.longke.com.school.utils.Utils;

/**
 * 课程评论列表：头像、昵称、评分、内容和时间。
 */
public class LessonCommentAdapter extends RecyclerView.Adapter<LessonCommentAdapter.ViewHolder> {
    /**
     * Needed here to read the orange color resource on each bind.
     */
    Context context;
    List<PingLun> list;

    public LessonCommentAdapter(Context context, List<PingLun> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_lesson_comment, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PingLun item = list.get(position);
        holder.name.setText(item.getNickName());
        holder.content.setText(item.getContent());
        holder.time.setText(Utils.timeFormat(item.getCreateTime()));
        // 没有评分时按 0 分显示，只给数字上色
        String grade = "评分:" + (item.getScore() == null ? "0" : item.getScore()) + "分";
        // The range starts at 3, right after the three characters "评分:". It ends at
        // lastIndexOf("分"), which is the trailing character, because "评分" itself contains an
        // earlier 分. For a score of 4, the text "评分:4分" gives the range 3 to 4, which covers "4".
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span.
        SpannableString s = SpanStrUtils.colorSpan(grade, 3, grade.lastIndexOf("分"), context.getResources().getColor(R.color.orange), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.score.setText(s);
        // New options are built on each bind: the user icon for empty or failed URLs, RGB_565
        // bitmaps, and memory and disk caching.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(R.mipmap.icon_chat_user)
                .showImageForEmptyUri(R.mipmap.icon_chat_user)
                .build();
        // The avatar path is relative and is prefixed with HttpUrl.BASE_URL.
        ImageLoader.getInstance().displayImage(HttpUrl.BASE_URL + item.getUserPhotoHead(), holder.img, options);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, score, content, time;
        ImageView img;

        public ViewHolder(View v) {
            super(v);
            img = (ImageView) v.findViewById(R.id.lesson_comment_img);
            name = (TextView) v.findViewById(R.id.lesson_comment_name);
            score = (TextView) v.findViewById(R.id.lesson_comment_score);
            content = (TextView) v.findViewById(R.id.lesson_comment_content);
            time = (TextView) v.findViewById(R.id.lesson_comment_time);
        }
    }
}
