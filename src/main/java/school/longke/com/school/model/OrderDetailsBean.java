/*
 * Shop order detail with its own envelope fields beside data. Data holds the order state, refund
 * reason, shipping company and number, receiver fields, a user comment and a list of items. Unlike
 * OrderDetail, the receiver is flattened into three strings rather than a nested address object,
 * and each item also carries a goods id.
 */
package school.longke.com.school.model;

import java.util.List;

/**
 * 商城订单详情，errcode 为 "0" 表示成功。
 */
public class OrderDetailsBean {
    /**
     * errcode is a String here, not an int, so the check must use "0".equals(errcode); == would
     * compare references, and calling equals on a null errcode would throw.
     */
    private String errcode;
    private String msg;
    private DataBean data;

    public String getErrcode() {
        return errcode;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String storeName;
        private long createTime;
        /**
         * The status is also a string, so it is compared with equals and is null when absent
         * rather than 0.
         */
        private String status;
        private String refundReason;
        private String expressCompany;
        private String expressNo;
        private String receiveName;
        private String receivePhone;
        private String receiveAddress;
        private String userComment;
        private List<ListBean> list;

        public String getId() {
            return id;
        }

        public String getStoreName() {
            return storeName;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getStatus() {
            return status;
        }

        public String getRefundReason() {
            return refundReason;
        }

        public String getExpressCompany() {
            return expressCompany;
        }

        public String getExpressNo() {
            return expressNo;
        }

        public String getReceiveName() {
            return receiveName;
        }

        public String getReceivePhone() {
            return receivePhone;
        }

        public String getReceiveAddress() {
            return receiveAddress;
        }

        public String getUserComment() {
            return userComment;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String fkGoodBaseId;
            private String storeGoodBaseName;
            private String storeGoodBasePhotoUrl;
            private String goodAttrsValue;
            private String goodSinglePrice;
            /**
             * A missing count reads as 0, while the unit price is text that needs parsing; for
             * example, "8.00" times 3 gives 24.0.
             */
            private int goodCount;

            public String getFkGoodBaseId() {
                return fkGoodBaseId;
            }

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
