/*
 * Holds one posted requirement: the author's name and head photo, the text, the creation time, a
 * comment count and a photo list.
 */
package school.longke.com.school.model;

import java.util.List;

/**
 * 需求大厅的一条需求。
 */
public class RequirementBean {
    private String id;
    private String nickName;
    private String useHeaderPhoto;
    private String content;
    private long createTime;
    /**
     * Boxed Integer, so it is null when unset, and unboxing it into an int then throws
     * NullPointerException.
     */
    private Integer commentCount;
    private List<FileUpload> photoList;

    public String getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUseHeaderPhoto() {
        return useHeaderPhoto;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    public List<FileUpload> getPhotoList() {
        return photoList;
    }
}
