/*
 * Holds a province list in which each entry pairs an id with a display name.
 */
package school.longke.com.school.model;

import java.util.List;

/**
 * 省份列表。
 */
public class PrivinceListBean {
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
            private String provincesId;
            private String provinces;

            public String getProvincesId() {
                return provincesId;
            }

            public String getProvinces() {
                return provinces;
            }

            /**
             * Returns the bare name, so any display that calls toString() shows only the name;
             * returns null when the name is unset.
             */
            @Override
            public String toString() {
                return provinces;
            }
        }
    }
}
