/*
 * Holds a list of people, each with a nickname, a head-photo address and a creation time as a long
 * that reads 0 when unset.
 */
package school.longke.com.school.model;

import java.util.List;

/**
 * 我邀请的好友列表。
 */
public class YaoQing {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Null when unset, so check it before iterating.
         */
        private List<IDataBean> iData;

        public List<IDataBean> getIData() {
            return iData;
        }

        public static class IDataBean {
            private String nickName;
            private String userPhotoHead;
            private long createTime;

            public String getNickName() {
                return nickName;
            }

            public String getUserPhotoHead() {
                return userPhotoHead;
            }

            public long getCreateTime() {
                return createTime;
            }
        }
    }
}
