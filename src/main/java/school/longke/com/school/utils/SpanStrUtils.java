package school.longke.com.school.utils;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

public class SpanStrUtils {

    /**
     * 把 [start, end) 的文字设为 color。
     */
    public static SpannableString colorSpan(String str, int start, int end, int color, int flags) {
        SpannableString span = new SpannableString(str);
        if (start >= 0 && end > start && end <= str.length()) {
            span.setSpan(new ForegroundColorSpan(color), start, end, flags);
        }
        return span;
    }
}
