/*
 * Wraps store profile data in root, data and user-base levels with a nickname, an intro and a head
 * photo, the same shape as PersonModel. Any level may be null, so check getData() and
 * getUserBase() before use.
 */
package school.longke.com.school.model;

/**
 * 视频店铺（机构）信息。
 */
public class ShopDetail {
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
            private String intro;
            private String userPhotoHead;

            public String getNickName() {
                return nickName;
            }

            public String getIntro() {
                return intro;
            }

            public String getUserPhotoHead() {
                return userPhotoHead;
            }
        }
    }
}
