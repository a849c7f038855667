/*
 * Holds cities as data.iData, each item pairing a cityId with a display name.
 */
package school.longke.com.school.model;

import java.util.List;

/**
 * 城市列表。
 */
public class CityListBean {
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
            private String cityId;
            private String city;

            public String getCityId() {
                return cityId;
            }

            public String getCity() {
                return city;
            }

            /**
             * Returning the bare name lets any code that renders items through toString show the
             * city; when city is missing this returns null.
             */
            @Override
            public String toString() {
                return city;
            }
        }
    }
}
