/*
 * Holds one course comment: author name and photo, text, a score kept as a String, and a creation
 * time.
 */
package school.longke.com.school.model;

/**
 * 课程评论。
 */
public class PingLun {
    private String nickName;
    private String userPhotoHead;
    private String content;
    private String score;
    /**
     * Primitive long, so an absent time reads as 0.
     */
    private long createTime;

    public String getNickName() {
        return nickName;
    }

    public String getUserPhotoHead() {
        return userPhotoHead;
    }

    public String getContent() {
        return content;
    }

    public String getScore() {
        return score;
    }

    public long getCreateTime() {
        return createTime;
    }
}
