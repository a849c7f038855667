/*
 * Holds a nested response: data wraps a list of entries, and each entry carries its own id and an
 * organization record, which in turn wraps a base profile. Readers walk getData().getIData(), then
 * getUserInfoOrg().getUserBase(), to reach the display fields. No constructor or setter assigns
 * any field, so values arrive only through reflective deserialization. Any level the response
 * leaves out comes back null and must be checked before the next getter.
 */
package school.longke.com.school.model;

import java.util.List;

/**
 * 我关注的机构列表。
 */
public class AttentionModel {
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
            private UserInfoOrgBean userInfoOrg;

            public String getId() {
                return id;
            }

            public UserInfoOrgBean getUserInfoOrg() {
                return userInfoOrg;
            }

            public static class UserInfoOrgBean {
                private String fkUserId;
                /**
                 * Unlike most score fields in this package, avgScore is a double, so a missing
                 * value reads as 0.0 rather than null and cannot be told apart from a real zero
                 * score.
                 */
                private double avgScore;
                private String sellCount;
                private UserBaseBean userBase;

                public String getFkUserId() {
                    return fkUserId;
                }

                public double getAvgScore() {
                    return avgScore;
                }

                public String getSellCount() {
                    return sellCount;
                }

                public UserBaseBean getUserBase() {
                    return userBase;
                }

                public static class UserBaseBean {
                    private String nickName;
                    private String intro;
                    private String userPhotoHead;
                    private String x;
                    private String y;

                    public String getNickName() {
                        return nickName;
                    }

                    public String getIntro() {
                        return intro;
                    }

                    public String getUserPhotoHead() {
                        return userPhotoHead;
                    }

                    public String getX() {
                        return x;
                    }

                    public String getY() {
                        return y;
                    }
                }
            }
        }
    }
}
