/*
 * Recommended list read as data.iData; each item has its own id and a nested videoCourse with id,
 * store reference, name, price, sales count, score and picture. The outer item id and
 * videoCourse.id are separate fields, and nothing here ties them together. Reading any course
 * field goes through getVideoCourse(), which returns null if the response omits it.
 */
package school.longke.com.school.model;

import java.util.List;

/**
 * 首页推荐的视频课程。
 */
public class HomeShow {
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
            private VideoCourseBean videoCourse;

            public String getId() {
                return id;
            }

            public VideoCourseBean getVideoCourse() {
                return videoCourse;
            }

            public static class VideoCourseBean {
                private String id;
                private String fkVideoStoreId;
                private String name;
                /**
                 * price, sellCount and avgScore all arrive as strings, so sorting or arithmetic
                 * needs parsing first; for example, comparing "9" and "10" as strings puts "10"
                 * first.
                 */
                private String price;
                private String sellCount;
                private String avgScore;
                private String photoUrl;

                public String getId() {
                    return id;
                }

                public String getFkVideoStoreId() {
                    return fkVideoStoreId;
                }

                public String getName() {
                    return name;
                }

                public String getPrice() {
                    return price;
                }

                public String getSellCount() {
                    return sellCount;
                }

                public String getAvgScore() {
                    return avgScore;
                }

                public String getPhotoUrl() {
                    return photoUrl;
                }
            }
        }
    }
}
