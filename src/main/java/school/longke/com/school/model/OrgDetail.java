/*
 * Holds one organization's detail: a location, a video address, a follow flag, a nested user-base
 * record and a carousel list. Getters return the stored references without copying, so a caller
 * that edits the returned list edits this object's list.
 */
package school.longke.com.school.model;

import java.util.List;

/**
 * 机构详情，isAttention 为 1 表示已关注。
 */
public class OrgDetail {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String location;
        private String videoUrl;
        /**
         * Primitive int, so an absent value reads as 0 and looks the same as an explicit 0.
         */
        private int isAttention;
        private UserBaseBean userBase;
        private List<FileUpload> orgCarouselList;

        public String getLocation() {
            return location;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public int getIsAttention() {
            return isAttention;
        }

        public UserBaseBean getUserBase() {
            return userBase;
        }

        public List<FileUpload> getOrgCarouselList() {
            return orgCarouselList;
        }

        public static class UserBaseBean {
            private String id;
            private String nickName;
            private String intro;
            /**
             * Also an int that reads 0 when unset.
             */
            private int status;
            private double x;
            private double y;

            public String getId() {
                return id;
            }

            public String getNickName() {
                return nickName;
            }

            public String getIntro() {
                return intro;
            }

            public int getStatus() {
                return status;
            }

            public double getX() {
                return x;
            }

            public double getY() {
                return y;
            }
        }
    }
}
