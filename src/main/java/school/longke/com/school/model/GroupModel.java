/*
 * Group list read as data.iData, where each item wraps one chatGroup holding id, name, picture and
 * intro. Consumers reach every field through getChatGroup() first; a missing chatGroup returns
 * null, and the following getter then throws NullPointerException. Fields have no setters, so the
 * list holds exactly what was deserialized.
 */
package school.longke.com.school.model;

import java.util.List;

/**
 * 我的群组列表。
 */
public class GroupModel {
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
            private ChatGroupBean chatGroup;

            public ChatGroupBean getChatGroup() {
                return chatGroup;
            }

            public static class ChatGroupBean {
                private String id;
                private String name;
                private String chatGroupPhotoUrl;
                private String intro;

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public String getChatGroupPhotoUrl() {
                    return chatGroupPhotoUrl;
                }

                public String getIntro() {
                    return intro;
                }
            }
        }
    }
}
