/*
 * Recommended goods list read as data.iData; each item wraps a storeGoodBase with id, name,
 * picture and price. Display code reaches every field through getStoreGoodBase(), so if that
 * nested object is missing, null comes back before any field can be read.
 */
package school.longke.com.school.model;

import java.util.List;

/**
 * 首页推荐的商品。
 */
public class HomeShowGoods {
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
            private StoreGoodBaseBean storeGoodBase;

            public StoreGoodBaseBean getStoreGoodBase() {
                return storeGoodBase;
            }

            public static class StoreGoodBaseBean {
                private String id;
                private String name;
                private String photoUrl;
                /**
                 * The price is text, so it can be shown as received but must be parsed before any
                 * arithmetic.
                 */
                private String price;

                public String getId() {
                    return id;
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
            }
        }
    }
}
