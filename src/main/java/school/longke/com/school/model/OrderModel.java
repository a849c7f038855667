/*
 * Holds an order list as a three-level tree: a root with one data object, which carries a count
 * and a list of orders, and each order carries its store name and item lines. No level has setters
 * or a constructor, so any field that was never set reads as null, or 0 for numbers.
 */
package school.longke.com.school.model;

import java.util.List;

/**
 * 订单列表，totalCount 为订单数。
 */
public class OrderModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int totalCount;
        /**
         * Null when unset, so check it before iterating.
         */
        private List<IDataBean> iData;

        public int getTotalCount() {
            return totalCount;
        }

        public List<IDataBean> getIData() {
            return iData;
        }

        public static class IDataBean {
            private String id;
            private String storeName;
            private List<ListBean> list;

            public String getId() {
                return id;
            }

            public String getStoreName() {
                return storeName;
            }

            public List<ListBean> getList() {
                return list;
            }

            public static class ListBean {
                private String storeGoodBaseName;
                private String storeGoodBasePhotoUrl;
                private double goodSinglePrice;
                /**
                 * Primitive int, so an absent count reads 0 and looks the same as an explicit 0.
                 */
                private int goodCount;

                public String getStoreGoodBaseName() {
                    return storeGoodBaseName;
                }

                public String getStoreGoodBasePhotoUrl() {
                    return storeGoodBasePhotoUrl;
                }

                public double getGoodSinglePrice() {
                    return goodSinglePrice;
                }

                public int getGoodCount() {
                    return goodCount;
                }
            }
        }
    }
}
