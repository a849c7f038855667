/*
 * Holds a list of areas under data.iData. Each entry pairs an area id with its display name.
 */
package school.longke.com.school.model;

import java.util.List;

/**
 * 区/县列表。
 */
public class AreaListBean {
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
            private String areaId;
            private String area;

            public String getAreaId() {
                return areaId;
            }

            public String getArea() {
                return area;
            }

            /**
             * Returning the name lets an ArrayAdapter or spinner, which render items with
             * toString(), show the area without a custom adapter.
             */
            @Override
            public String toString() {
                return area;
            }
        }
    }
}
