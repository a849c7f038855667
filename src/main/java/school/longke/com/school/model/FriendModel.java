/*
 * Friend list read as data.iData, where each item only wraps a base profile holding id, nickname,
 * avatar path and intro. Rendering an item calls getUserInfoBase() first; if that object is
 * absent, the call returns null and the next getter throws NullPointerException. No setters exist,
 * so entries are filled only by reflective deserialization.
 */
package school.longke.com.school.model;

import java.util.List;

/**
 * 好友列表。
 */
public class FriendModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<IDataBean> iData;

        public List<IDataBean> getIData() {
            return iData;
        }

        public static class IDataBean {
            private UserInfoBaseBean userInfoBase;

            public UserInfoBaseBean getUserInfoBase() {
                return userInfoBase;
            }

            public static class UserInfoBaseBean {
                private String id;
                private String nickName;
                private String userPhotoHead;
                private String intro;

                public String getId() {
                    return id;
                }

                public String getNickName() {
                    return nickName;
                }

                public String getUserPhotoHead() {
                    return userPhotoHead;
                }

                public String getIntro() {
                    return intro;
                }
            }
        }
    }
}
