/*
 * Comment items are read as data.iData, each with a nickname, text and creation time. No field has
 * a setter, so items are read-only once deserialized.
 */
package school.longke.com.school.model;

import java.util.List;

/**
 * 作业评论列表。
 */
public class Comment {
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
            private String nickName;
            private String content;
            /**
             * Held as a long, so timestamps beyond the int limit of 2,147,483,647 still fit; a
             * missing value reads as 0.
             */
            private long createTime;

            public String getNickName() {
                return nickName;
            }

            public String getContent() {
                return content;
            }

            public long getCreateTime() {
                return createTime;
            }
        }
    }
}
