/*
 * Describes a store order list in the same root, data, order and item shape as OrderModel, but
 * without a total count. Each order adds a status string and each item line adds an attribute
 * value. Every getter returns the stored reference, so a missing level comes back null and must be
 * checked before descending.
 */
package school.longke.com.school.model;

import java.util.List;

/**
 * 商城订单列表，每个订单含若干商品。
 */
public class OrderShopBean {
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
            private String storeName;
            /**
             * Kept as a String, so compare it with equals rather than ==, which compares
             * references; null when unset.
             */
            private String status;
            private List<ListBean> list;

            public String getId() {
                return id;
            }

            public String getStoreName() {
                return storeName;
            }

            public String getStatus() {
                return status;
            }

            public List<ListBean> getList() {
                return list;
            }

            public static class ListBean {
                private String storeGoodBaseName;
                private String storeGoodBasePhotoUrl;
                /**
                 * Free text for the item's attributes; null if never set.
                 */
                private String goodAttrsValue;
                private double goodSinglePrice;
                private int goodCount;

                public String getStoreGoodBaseName() {
                    return storeGoodBaseName;
                }

                public String getStoreGoodBasePhotoUrl() {
                    return storeGoodBasePhotoUrl;
                }

                public String getGoodAttrsValue() {
                    return goodAttrsValue;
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
