/*
 * Holds a list of price options, each with an id, a price and a month count, all kept as Strings.
 */
package school.longke.com.school.model;

import java.util.List;

/**
 * 视频会员价格。
 */
public class VipPriceModel {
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
            private String price;
            /**
             * Month count as text: Integer.parseInt("12") gives 12, and a null or non-numeric
             * value makes parseInt throw NumberFormatException.
             */
            private String sumMonth;

            public String getId() {
                return id;
            }

            public String getPrice() {
                return price;
            }

            public String getSumMonth() {
                return sumMonth;
            }
        }
    }
}
