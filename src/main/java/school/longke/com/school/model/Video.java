/*
 * Holds a list of course entries, each with ids, a name, a cover address, a price, a sales count,
 * an average score, a status, a purchase flag and a teaching type. Every value except the type is
 * a String, so numbers must be parsed and flags compared with equals. Each level can be null when
 * unset.
 */
package school.longke.com.school.model;

import java.util.List;

/**
 * 视频课程列表，teachingType 为 2 音频、3 文档。
 */
public class Video {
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
            private String fkVideoStoreId;
            private String name;
            private String photoUrl;
            private String price;
            private String sellCount;
            private String avgScore;
            private String status;
            /**
             * A String flag, so compare it with equals; null when unset.
             */
            private String isBuy;
            /**
             * Primitive int, so an unset value reads 0, which matches neither of the two values
             * named in the class comment.
             */
            private int teachingType;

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

            public String getPrice() {
                return price;
            }

            public String getSellCount() {
                return sellCount;
            }

            public String getAvgScore() {
                return avgScore;
            }

            public String getStatus() {
                return status;
            }

            public String getIsBuy() {
                return isBuy;
            }

            public int getTeachingType() {
                return teachingType;
            }
        }
    }
}
