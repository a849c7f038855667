package school.longke.com.school.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 不需要 Context 的偏好存储，由 MyApplication 启动时 init。
 */
public class PreferencesUtil {
    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return sp.getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    public static long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        sp.edit().putLong(key, value).commit();
    }

    public static void clear() {
        sp.edit().clear().commit();
    }
}
