/*
 * Copies the locally saved uid, nickname and avatar into RongIM. setRongIMUserInfo sets them as
 * the current user, and refreshUserInfoCache updates RongIM's cached entry for that user. Both
 * read the same three preference keys, so they should run after those values have been saved.
 */
package school.longke.com.school.common;

import android.net.Uri;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import school.longke.com.school.utils.PreferencesUtil;

public class UserCache {
    public static void setRongIMUserInfo(String id) {
        // When id is null, the stored uid is used instead, so a caller that already has the id can
        // pass it before it is persisted.
        RongIM.getInstance().setCurrentUserInfo(new UserInfo(
                id  == null ? PreferencesUtil.getString(PreferencesValue.KEY_UID): id,
                PreferencesUtil.getString(PreferencesValue.KEY_NICKNAME),
                Uri.parse(PreferencesUtil.getString(PreferencesValue.KEY_AVATAR))));
    }

    public static void refreshUserInfoCache() {
        RongIM.getInstance().refreshUserInfoCache(new UserInfo(PreferencesUtil.getString(PreferencesValue.KEY_UID),
                PreferencesUtil.getString(PreferencesValue.KEY_NICKNAME),
                Uri.parse(PreferencesUtil.getString(PreferencesValue.KEY_AVATAR))));
    }
}
