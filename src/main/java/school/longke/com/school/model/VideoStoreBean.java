/*
 * Wraps a store's nickname and head-photo address in root, data and user-base levels; any level
 * may be null, so check getData() and getUserBase() first.
 */
package school.longke.com.school.model;

/**
 * 视频店铺信息。
 */
public class VideoStoreBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private UserBaseBean userBase;

        public UserBaseBean getUserBase() {
            return userBase;
        }

        public static class UserBaseBean {
            private String nickName;
            private String userPhotoHead;

            public String getNickName() {
                return nickName;
            }

            public String getUserPhotoHead() {
                return userPhotoHead;
            }
        }
    }
}
