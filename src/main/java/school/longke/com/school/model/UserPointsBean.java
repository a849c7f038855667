/*
 * Holds one points entry that links a user id and a course id to an int point count, plus a nested
 * record with the user's nickname and photo.
 */
package school.longke.com.school.model;

/**
 * 课程积分排行中的一项。
 */
public class UserPointsBean {
    private String fkUserId;
    private String fkCourseId;
    private int points;
    /**
     * May be null, so check it before calling getUserInfoBase().getNickName().
     */
    private UserInfoBaseBean userInfoBase;

    public String getFkUserId() {
        return fkUserId;
    }

    public String getFkCourseId() {
        return fkCourseId;
    }

    public int getPoints() {
        return points;
    }

    public UserInfoBaseBean getUserInfoBase() {
        return userInfoBase;
    }

    public static class UserInfoBaseBean {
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
