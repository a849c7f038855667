/*
 * Stores and restores a Weibo OAuth2 token string in a private SharedPreferences file. Only the
 * token string is kept, so no other token field survives a write and a read.
 */
package school.longke.com.school.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 保存微博授权得到的 access_token，下次分享时直接带上。
 */
public class AccessTokenKeeper {
    private static final String PREFERENCES_NAME = "com_weibo_sdk_android";
    private static final String KEY_ACCESS_TOKEN = "access_token";

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // commit() writes on the calling thread and returns whether the write succeeded; a null
        // token makes getToken() throw before anything is written.
        pref.edit().putString(KEY_ACCESS_TOKEN, token.getToken()).commit();
    }

    /**
     * 读取保存的 token；从未保存过时 token 为 ""。
     */
    public static Oauth2AccessToken readAccessToken(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // A fresh token object is built on each call, so the result shares no state with the
        // object passed to writeAccessToken.
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setToken(pref.getString(KEY_ACCESS_TOKEN, ""));
        return token;
    }
}
