/*
 * Holds a teaching-result detail as a list of items, each with a photo address and text content.
 */
package school.longke.com.school.model;

import java.util.List;

/**
 * 教学成果详情。
 */
public class ResultDetail {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Null when unset, so check it before iterating.
         */
        private List<ItemsBean> items;

        public List<ItemsBean> getItems() {
            return items;
        }

        public static class ItemsBean {
            private String photoUrl;
            private String content;

            public String getPhotoUrl() {
                return photoUrl;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
