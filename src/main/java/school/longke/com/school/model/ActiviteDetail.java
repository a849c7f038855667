/*
 * Holds a parsed activity-detail response. data wraps the name, photo, text and HTML content, plus
 * the participating courses, each given as a course id and a nested course bean. There are only
 * getters, so every field stays null unless it is set reflectively.
 */
package school.longke.com.school.model;

import java.util.List;

/**
 * 活动详情，含参加活动的课程列表。
 */
public class ActiviteDetail {
    /**
     * Null when the response carries no data object.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String photoUrl;
        private String content;
        private String html;
        /**
         * May be null, and callers iterate it.
         */
        private List<CourseListBean> courseList;

        public String getName() {
            return name;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public String getContent() {
            return content;
        }

        public String getHtml() {
            return html;
        }

        public List<CourseListBean> getCourseList() {
            return courseList;
        }

        public static class CourseListBean {
            /**
             * The course id is held here because the nested course bean has no id field.
             */
            private String fkCourseId;
            private CourseBean course;

            public String getFkCourseId() {
                return fkCourseId;
            }

            public CourseBean getCourse() {
                return course;
            }

            public static class CourseBean {
                private String name;
                /**
                 * Prices, score and counts are kept as strings, so callers must parse or format
                 * them themselves.
                 */
                private String price;
                private String preferentialPrice;
                private String avgScore;
                private String buyCount;
                private List<FileUpload> photoList;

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
        }
    }
}
