/*
 * Flat id-and-name pair with getters only, filled reflectively, with no nested data.
 */
package school.longke.com.school.model;

/**
 * 下载目录。
 */
public class DownloaDirBean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
