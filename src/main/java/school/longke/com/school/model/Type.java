/*
 * Holds a two-level category tree: the data level lists top categories, and each one has an id, a
 * name and its own list of subcategories. Descending from getData() through getIData() to
 * getList() can hit null at any level, so each step needs a check.
 */
package school.longke.com.school.model;

import java.util.List;

/**
 * 机构分类：大类及其小类。
 */
public class Type {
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
            private String name;
            /**
             * The subcategories of this entry; null if unset.
             */
            private List<ListBean> list;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public List<ListBean> getList() {
                return list;
            }

            public static class ListBean {
                private String id;
                /**
                 * A plain String id stored next to the subcategory's own id and name; nothing in
                 * this class checks it against the enclosing entry.
                 */
                private String fkGroupId;
                private String name;

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public String getFkGroupId() {
                    return fkGroupId;
                }
            }
        }
    }
}
