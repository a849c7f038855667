package school.longke.com.school.utils;

import android.graphics.Color;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Utils {

    /**
     * 选项卡文字：选中的一项变为主题色，其余为灰色。
     */
    public static void selectorUtils(List<TextView> textViews, int index) {
        for (int i = 0; i < textViews.size(); i++) {
            textViews.get(i).setSelected(i == index);
            textViews.get(i).setTextColor(i == index ? Color.parseColor("#FF8C00") : Color.parseColor("#666666"));
        }
    }

    public static String timeFormat(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }
}
