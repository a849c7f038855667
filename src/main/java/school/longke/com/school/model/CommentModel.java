/*
 * Item list under data.iData, like the homework comment model, but each item also carries an
 * avatar path and a score. Fields have no setters and are filled only reflectively.
 */
package school.longke.com.school.model;

import java.util.List;

/**
 * 视频课程评论列表。
 */
public class CommentModel {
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
            private String userPhotoHead;
            private String content;
            private long createTime;
            /**
             * The score arrives as text, so numeric use needs parsing, and Double.parseDouble
             * throws on null or non-numeric input.
             */
            private String avgScore;

            public String getNickName() {
                return nickName;
            }

            public String getUserPhotoHead() {
                return userPhotoHead;
            }

            public String getContent() {
                return content;
            }

            public long getCreateTime() {
                return createTime;
            }

            public String getAvgScore() {
                return avgScore;
            }
        }
    }
}
