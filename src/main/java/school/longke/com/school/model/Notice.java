/*
 * Request list read as data.iData; each item has an id, text, a creation time and a status code.
 */
package school.longke.com.school.model;

import java.util.List;

/**
 * 好友申请通知列表，status 为 1 表示待处理。
 */
public class Notice {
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
            private String messageContent;
            private long createTime;
            private int status;

            public String getId() {
                return id;
            }

            public String getMessageContent() {
                return messageContent;
            }

            public long getCreateTime() {
                return createTime;
            }

            public int getStatus() {
                return status;
            }

            /**
             * This is the only setter in these models, so a loaded item's status can be changed in
             * place, for example from 1 to another code, and the list reflects the change without
             * being fetched again.
             */
            public void setStatus(int status) {
                this.status = status;
            }
        }
    }
}
