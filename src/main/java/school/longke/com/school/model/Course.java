/*
 * Enrollment list read as data.iData; each entry links a course id, contact details, a status code
 * and a nested course object holding the name and photo list. Code reaches a picture through
 * getCourse().getPhotoList() and then FileUpload.getLocation(). The course, the list or a list
 * element may each be absent, and an empty list has no first photo to show.
 */
package school.longke.com.school.model;

import java.util.List;

/**
 * 已报名课程列表。
 */
public class Course {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<IDataBean> iData;

        public List<IDataBean> getIData() {
            return iData;
        }

        public static class IDataBean {
            private String id;
            private String fkCourseId;
            /**
             * A primitive int, so an absent status reads as 0.
             */
            private int status;
            private String contactName;
            private String contactPhone;
            /**
             * A long, so timestamps above the int range still fit.
             */
            private long createTime;
            private CourseBean course;

            public String getId() {
                return id;
            }

            public String getFkCourseId() {
                return fkCourseId;
            }

            public int getStatus() {
                return status;
            }

            public String getContactName() {
                return contactName;
            }

            public String getContactPhone() {
                return contactPhone;
            }

            public long getCreateTime() {
                return createTime;
            }

            public CourseBean getCourse() {
                return course;
            }

            public static class CourseBean {
                private String name;
                private List<FileUpload> photoList;

                public String getName() {
                    return name;
                }

                public List<FileUpload> getPhotoList() {
                    return photoList;
                }
            }
        }
    }
}
