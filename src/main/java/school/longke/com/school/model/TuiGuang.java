/*
 * Holds a list of entries, each with a name, an amount kept as a String and a creation time as a
 * long.
 */
package school.longke.com.school.model;

import java.util.List;

/**
 * 推广的课程/活动列表。
 */
public class TuiGuang {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Null when unset, so check it before iterating.
         */
        private List<IDataBean> iData;

        public List<IDataBean> getIData() {
            return iData;
        }

        public static class IDataBean {
            private String name;
            private String money;
            private long createTime;

            public String getName() {
                return name;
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
