/*
 * Holds one user's id, username, nickname and head-photo address, each a String returned as
 * stored.
 */
package school.longke.com.school.model;

/**
 * 搜索到的用户。
 */
public class UserInfoModel {
    private String id;
    private String username;
    private String nickName;
    private String userPhotoHead;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserPhotoHead() {
        return userPhotoHead;
    }
}
