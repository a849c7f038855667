/*
 * Notice message list read as data.iData; each item wraps a messageOrgNotice holding its own id, a
 * notice reference and a creation time. All three are reached through getMessageOrgNotice(), which
 * returns null if the response omits that object. The time is a long, so a missing value reads as
 * 0.
 */
package school.longke.com.school.model;

import java.util.List;

/**
 * 机构通知消息列表。
 */
public class MessageSchoolModel {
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
            private MessageOrgNoticeBean messageOrgNotice;

            public MessageOrgNoticeBean getMessageOrgNotice() {
                return messageOrgNotice;
            }

            public static class MessageOrgNoticeBean {
                private String id;
                private String fkOrgNotice;
                private long createTime;

                public String getId() {
                    return id;
                }

                public String getFkOrgNotice() {
                    return fkOrgNotice;
                }

                public long getCreateTime() {
                    return createTime;
                }
            }
        }
    }
}
