/*
 * Flat course record with two price strings, a score, a count and a FileUpload photo list, all
 * read-only.
 */
package school.longke.com.school.model;

import java.util.List;

/**
 * 机构的课程。
 */
public class Ke {
    private String id;
    private String name;
    private String price;
    /**
     * Both prices are strings, so comparing them needs parsing; as strings, "100" sorts before
     * "99".
     */
    private String preferentialPrice;
    private String avgScore;
    private String buyCount;
    private List<FileUpload> photoList;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getPreferentialPrice() {
        return preferentialPrice;
    }

    public String getAvgScore() {
        return avgScore;
    }

    public String getBuyCount() {
        return buyCount;
    }

    public List<FileUpload> getPhotoList() {
        return photoList;
    }
}
