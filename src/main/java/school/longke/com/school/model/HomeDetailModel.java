/*
 * Single detail object under data, holding text content, one video path and a FileUpload photo
 * list, all read-only.
 */
package school.longke.com.school.model;

import java.util.List;

/**
 * 作业详情（题目或答案），含图片和视频。
 */
public class HomeDetailModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String content;
        /**
         * A single string, not a list, so a detail holds at most one video; it is null when
         * absent.
         */
        private String videoUrl;
        private List<FileUpload> photoList;

        public String getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public List<FileUpload> getPhotoList() {
            return photoList;
        }
    }
}
