/*
 * Holds a store's course list, with an int error code at the root, a total count at the data
 * level, and per-course ids, name, cover, price, sales, score and status. The total count and the
 * list are separate fields, so the list can hold fewer entries than totalCount.
 */
package school.longke.com.school.model;

import java.util.List;

/**
 * 店铺的视频课程列表，status 为 "1" 免费、"2" 收费。
 */
public class VideoSellBean {
    /**
     * An int here, unlike WxModel's String errcode, so it can be compared with ==.
     */
    private int errcode;
    private DataBean data;

    public int getErrcode() {
        return errcode;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int totalCount;
        private List<IDataBean> iData;

        public int getTotalCount() {
            return totalCount;
        }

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
            /**
             * The free or paid flag as text: "1".equals(getStatus()) tests the free case, and null
             * or any other value matches neither case.
             */
            private String status;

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
        }
    }
}
