/*
 * Paragraph list read as data.iData; each item pairs text with one picture path, and the list
 * keeps the order the response gives.
 */
package school.longke.com.school.model;

import java.util.List;

/**
 * 机构简介的图文段落。
 */
public class IntructionDetail {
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
            private String content;
            private String photoUrl;

            public String getContent() {
                return content;
            }

            public String getPhotoUrl() {
                return photoUrl;
            }
        }
    }
}
