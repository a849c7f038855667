/*
 * Holds a list of records, each with its own id and creation time, wrapping a nested course that
 * has its own id, store id, name, cover and creation time. The two id and createTime pairs are
 * separate fields, so the record's time and the course's time can differ and must not be mixed up.
 */
package school.longke.com.school.model;

import java.util.List;

/**
 * 我的视频（观看/购买/下载记录）。
 */
public class VideoCourse {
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
            private long createTime;
            /**
             * May be null, so check it before reading the nested course fields.
             */
            private VideoCourseBean videoCourse;

            public String getId() {
                return id;
            }

            public long getCreateTime() {
                return createTime;
            }

            public VideoCourseBean getVideoCourse() {
                return videoCourse;
            }

            public static class VideoCourseBean {
                private String id;
                private String fkVideoStoreId;
                private String name;
                private String photoUrl;
                private long createTime;

                public String getId() {
                    return id;
                }

                public String getFkVideoStoreId() {
                    return fkVideoStoreId;
                }

                public String getName() {
                    return name;
                }

                public String getPhotoUrl() {
                    return photoUrl;
                }

                public long getCreateTime() {
                    return createTime;
                }
            }
        }
    }
}
