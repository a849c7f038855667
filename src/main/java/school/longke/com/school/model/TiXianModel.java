/*
 * Holds a list of fund records, each with a remark, an amount kept as a String and a creation
 * time.
 */
package school.longke.com.school.model;

import java.util.List;

/**
 * 资金明细（提现记录）列表。
 */
public class TiXianModel {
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
            private String remark;
            private String money;
            /**
             * A long that reads 0 when unset; the money field stays text and must be parsed before
             * any sum.
             */
            private long createTime;

            public String getRemark() {
                return remark;
            }

            public String getMoney() {
                return money;
            }

            public long getCreateTime() {
                return createTime;
            }
        }
    }
}
