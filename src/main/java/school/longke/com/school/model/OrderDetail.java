/*
 * Order detail under data, holding store name, total, creation time, one delivery address object
 * and a list of line items. Line items carry a name, picture path, chosen attribute text, unit
 * price and count. The total is a separate string from the response, and nothing here computes it
 * from the lines. The address and the list are nested objects that may be null when omitted.
 */
package school.longke.com.school.model;

import java.util.List;

/**
 * 订单详情（含收货地址）。
 */
public class OrderDetail {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String storeName;
        private String sumPrice;
        private long createTime;
        /**
         * An order holds exactly one address object.
         */
        private UserAddressBean userAddress;
        private List<ListBean> list;

        public String getStoreName() {
            return storeName;
        }

        public String getSumPrice() {
            return sumPrice;
        }

        public long getCreateTime() {
            return createTime;
        }

        public UserAddressBean getUserAddress() {
            return userAddress;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class UserAddressBean {
            private String name;
            private String phone;
            private String address;

            public String getName() {
                return name;
            }

            public String getPhone() {
                return phone;
            }

            public String getAddress() {
                return address;
            }
        }

        public static class ListBean {
            private String storeGoodBaseName;
            private String storeGoodBasePhotoUrl;
            private String goodAttrsValue;
            private String goodSinglePrice;
            /**
             * The count is an int but the unit price is a string, so a line total needs parsing
             * first: a price of "12.5" with a count of 2 gives 25.0.
             */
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

            public String getGoodSinglePrice() {
                return goodSinglePrice;
            }

            public int getGoodCount() {
                return goodCount;
            }
        }
    }
}
