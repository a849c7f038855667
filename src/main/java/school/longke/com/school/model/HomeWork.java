/*
 * Homework list read as data.iData; each item pairs its own id with an answerId, a completion
 * flag, text, a creation time and a list of photos.
 */
package school.longke.com.school.model;

import java.util.List;

/**
 * 课程作业列表，isFinish 为 1 表示已完成。
 */
public class HomeWork {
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
            private String answerId;
            /**
             * A primitive int, so a missing flag reads as 0, which is not 1.
             */
            private int isFinish;
            private String content;
            private long createTime;
            private List<Photo> photoList;

            public String getId() {
                return id;
            }

            public String getAnswerId() {
                return answerId;
            }

            public int getIsFinish() {
                return isFinish;
            }

            public String getContent() {
                return content;
            }

            public long getCreateTime() {
                return createTime;
            }

            public List<Photo> getPhotoList() {
                return photoList;
            }

            /**
             * Its own photo type holding just a location; because it is a separate class from
             * FileUpload, a List<Photo> cannot be passed where a List<FileUpload> is expected.
             */
            public static class Photo {
                private String location;

                public String getLocation() {
                    return location;
                }
            }
        }
    }
}
