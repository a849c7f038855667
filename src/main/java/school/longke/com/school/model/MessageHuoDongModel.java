/*
 * Activity message list read as data.iData, where each item only wraps an orgActivity holding id,
 * name, picture and content. Reading any field goes through getOrgActivity() first, so a missing
 * nested object causes a NullPointerException on the next call. The nested type matches HuoDong
 * field for field but is a distinct class, so neither can be assigned to the other.
 */
package school.longke.com.school.model;

import java.util.List;

/**
 * 活动消息列表。
 */
public class MessageHuoDongModel {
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
            private OrgActivityBean orgActivity;

            public OrgActivityBean getOrgActivity() {
                return orgActivity;
            }

            public static class OrgActivityBean {
                private String id;
                private String name;
                private String photoUrl;
                private String content;

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public String getPhotoUrl() {
                    return photoUrl;
                }

                public String getContent() {
                    return content;
                }
            }
        }
    }
}
