/*
 * Slide list read as data.iData; each slide pairs a picture path with an html string, and nothing
 * here requires either to be present, so both may be null.
 */
package school.longke.com.school.model;

import java.util.List;

/**
 * 首页轮播图。
 */
public class LunBoModel {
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
            private String photoUrl;
            private String html;

            public String getPhotoUrl() {
                return photoUrl;
            }

            public String getHtml() {
                return html;
            }
        }
    }
}
