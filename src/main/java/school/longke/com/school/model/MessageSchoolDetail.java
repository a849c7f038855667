/*
 * Detail object under data holding a notice reference string and a FileUpload photo list; it holds
 * no content or time field.
 */
package school.longke.com.school.model;

import java.util.List;

/**
 * 机构通知详情。
 */
public class MessageSchoolDetail {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String fkOrgNotice;
        private List<FileUpload> photoList;

        public String getFkOrgNotice() {
            return fkOrgNotice;
        }

        public List<FileUpload> getPhotoList() {
            return photoList;
        }
    }
}
