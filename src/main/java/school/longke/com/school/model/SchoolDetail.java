/*
 * Holds an id, a name and a head-photo address, each a String returned as stored.
 */
package school.longke.com.school.model;

/**
 * 机构的教学成果。
 */
public class SchoolDetail {
    private String id;
    private String name;
    private String headPhoto;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getHeadPhoto() {
        return headPhoto;
    }
}
