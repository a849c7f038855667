/*
 * Single user record that carries its own errcode beside data, so callers check the code first,
 * then read the profile fields and the friendship flag from data.
 */
package school.longke.com.school.model;

/**
 * 好友（用户）详情，isFriend 为 2 表示已是好友。
 */
public class FriendDetail {
    private int errcode;
    private DataBean data;

    public int getErrcode() {
        return errcode;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String nickName;
        private String intro;
        private String userPhotoHead;
        private String sex;
        /**
         * An absent value reads as 0, which does not equal 2, so a missing flag counts as not
         * friends.
         */
        private int isFriend;
        private ChatFriendBean chatFriend;

        public String getId() {
            return id;
        }

        public String getNickName() {
            return nickName;
        }

        public String getIntro() {
            return intro;
        }

        public String getUserPhotoHead() {
            return userPhotoHead;
        }

        public String getSex() {
            return sex;
        }

        public int getIsFriend() {
            return isFriend;
        }

        public ChatFriendBean getChatFriend() {
            return chatFriend;
        }

        /**
         * Holds a second id, separate from data.id; the two come from different objects, so code
         * must pick the one it needs.
         */
        public static class ChatFriendBean {
            private String id;

            public String getId() {
                return id;
            }
        }
    }
}
