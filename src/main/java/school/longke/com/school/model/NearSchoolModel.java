/*
 * Nearby list read as data.iData; each item carries a user id, a location string, teacher and
 * comment counts, and a nested base profile with name, avatar path and the fields x and y.
 */
package school.longke.com.school.model;

import java.util.List;

/**
 * 附近的机构列表。
 */
public class NearSchoolModel {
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
            private String fkUserId;
            private String location;
            /**
             * Both counts arrive as strings, so sorting or summing needs parsing; Integer.parseInt
             * throws NumberFormatException on null or on text such as "12.0".
             */
            private String teacherCount;
            private String commentCount;
            private UserBaseBean userBase;

            public String getFkUserId() {
                return fkUserId;
            }

            public String getLocation() {
                return location;
            }

            public String getTeacherCount() {
                return teacherCount;
            }

            public String getCommentCount() {
                return commentCount;
            }

            public UserBaseBean getUserBase() {
                return userBase;
            }

            public static class UserBaseBean {
                private String nickName;
                private String userPhotoHead;
                /**
                 * x and y are strings too, so any numeric use needs parsing and a null check,
                 * since an absent value reads as null rather than 0.
                 */
                private String x;
                private String y;

                public String getNickName() {
                    return nickName;
                }

                public String getUserPhotoHead() {
                    return userPhotoHead;
                }

                public String getX() {
                    return x;
                }

                public String getY() {
                    return y;
                }
            }
        }
    }
}
