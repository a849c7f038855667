package school.longke.com.school.model;

/**
 * 上传/图片文件，location 为相对 BASE_URL 的路径。
 */
public class FileUpload {
    private String location;

    public String getLocation() {
        return location;
    }
}
