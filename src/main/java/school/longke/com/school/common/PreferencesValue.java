/*
 * Preference key names plus typed getters and setters built on PreferencesUtil. Keys without an
 * accessor here are read directly by other code, for example UserCache.
 */
package school.longke.com.school.common;

import school.longke.com.school.utils.PreferencesUtil;

public class PreferencesValue {
    public final static String KEY_USERNAME = "username";
    public final static String KEY_NICKNAME = "nickname";
    public final static String KEY_AVATAR = "avatar";
    public final static String KEY_MOBILE = "mobile";
    public final static String KEY_TOKEN = "token";
    public final static String KEY_UID = "uid";
    public final static String KEY_GUIDE = "guide";
    public final static String KEY_RECOMMEND_CODE = "recommendCode";

    /**
     * -1 is the stored marker for "no user". Any stored value of 0 or below, including a missing
     * key, comes back as null, so callers only need a null check.
     */
    public static Long getUid() {
        Long uid = PreferencesUtil.getLong(KEY_UID, -1L);
        if (uid <= 0) {
            uid = null;
        }
        return uid;
    }

    /**
     * A null uid is written as -1 rather than removing the key, and getUid maps that back to null.
     */
    public static void setUid(Long uid) {
        if (uid == null) {
            PreferencesUtil.putLong(KEY_UID, -1L);
        } else {
            PreferencesUtil.putLong(KEY_UID, uid);
        }
    }
    /**
     * Returns null when no avatar has been saved.
     */
    public static String getAvatar() {
        return PreferencesUtil.getString(KEY_AVATAR, null);
    }

    public static void setAvatar(String avatar) {
        PreferencesUtil.putString(KEY_AVATAR, avatar);
    }


    public static String getMobile() {
        return PreferencesUtil.getString(KEY_MOBILE, null);
    }

    public static void setMobile(String mobile) {
        PreferencesUtil.putString(KEY_MOBILE, mobile);
    }
}
