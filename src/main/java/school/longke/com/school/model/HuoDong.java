/*
 * Flat record of id, name, picture path and content, read through getters only; it has the same
 * four fields as MessageHuoDongModel's OrgActivityBean but is a distinct type.
 */
package school.longke.com.school.model;

/**
 * 机构活动。
 */
public class HuoDong {
    private String id;
    private String name;
    private String photoUrl;
    private String content;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getContent() {
        return content;
    }
}
