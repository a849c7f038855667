/*
 * Member list read as data.iData; each entry has its own id, the fkUserId, a role and a nested
 * base profile with nickname, avatar and sex.
 */
package school.longke.com.school.model;

import java.util.List;

/**
 * 群成员列表。
 */
public class Item {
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
            private String id;
            private String fkUserId;
            /**
             * The role arrives as a string, so comparisons need equals rather than ==; it is null
             * when absent.
             */
            private String roleInGroup;
            private UserInfoBaseBean userInfoBase;

            public String getId() {
                return id;
            }

            public String getFkUserId() {
                return fkUserId;
            }

            public String getRoleInGroup() {
                return roleInGroup;
            }

            public UserInfoBaseBean getUserInfoBase() {
                return userInfoBase;
            }

            /**
             * The nested profile carries no id of its own; the only user reference is fkUserId,
             * one level up.
             */
            public static class UserInfoBaseBean {
                private String nickName;
                private String userPhotoHead;
                private String sex;

                public String getNickName() {
                    return nickName;
                }

                public String getUserPhotoHead() {
                    return userPhotoHead;
                }

                public String getSex() {
                    return sex;
                }
            }
        }
    }
}
