/*
 * Message list read as data.iData; each item holds only text and a creation time and carries no
 * id.
 */
package school.longke.com.school.model;

import java.util.List;

/**
 * 系统消息列表。
 */
public class Message {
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
            private String messageContent;
            /**
             * A long, so a missing value reads as 0.
             */
            private long createTime;

            public String getMessageContent() {
                return messageContent;
            }

            public long getCreateTime() {
                return createTime;
            }
        }
    }
}
