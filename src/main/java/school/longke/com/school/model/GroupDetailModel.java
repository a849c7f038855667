/*
 * One group's name, intro and picture sit directly under data, with no list and no id; all three
 * are strings and are null when the response omits them.
 */
package school.longke.com.school.model;

/**
 * 群组详情。
 */
public class GroupDetailModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String intro;
        private String chatGroupPhotoUrl;

        public String getName() {
            return name;
        }

        public String getIntro() {
            return intro;
        }

        public String getChatGroupPhotoUrl() {
            return chatGroupPhotoUrl;
        }
    }
}
