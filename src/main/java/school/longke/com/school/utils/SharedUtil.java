package school.longke.com.school.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户信息存储（登录资料、位置、当前选中的课程等），未写入的键读出为 ""。
 */
public class SharedUtil {
    private static final String NAME = "school";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).commit();
    }

    public static void clearData(Context context) {
        sp(context).edit().clear().commit();
    }
}
