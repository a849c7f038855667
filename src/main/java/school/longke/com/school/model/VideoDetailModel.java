/*
 * Holds one course's full detail under a data level: the course fields, price and sales, purchase
 * and class flags, the teaching type, and the names, intros and photos of its organization and
 * teacher. The two flags in the class comment's viewing rule have different types: isBuy is a
 * String and isClassOK is an int, so the test reads "2".equals(getIsBuy()) || getIsClassOK() == 2.
 */
package school.longke.com.school.model;

/**
 * 视频课程详情，isBuy 为 "2" 或 isClassOK 为 2 时可以观看。
 */
public class VideoDetailModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String fkVideoStoreId;
        private String name;
        private String intro;
        private String fitPeople;
        private String photoUrl;
        private String videoUrl;
        /**
         * Price stays text, so it must be parsed before any arithmetic.
         */
        private String price;
        private String sellCount;
        private String status;
        /**
         * Compare with "2".equals(...) rather than ==, which compares references; a null value
         * then gives false instead of throwing.
         */
        private String isBuy;
        /**
         * An int that reads 0 when unset, which does not meet the viewing rule.
         */
        private int isClassOK;
        private int teachingType;
        private String orgName;
        private String orgIntro;
        private String orgPhotoUrl;
        private String teacherName;
        private String teacherIntro;
        private String teacherPhotoUrl;

        public String getId() {
            return id;
        }

        public String getFkVideoStoreId() {
            return fkVideoStoreId;
        }

        public String getName() {
            return name;
        }

        public String getIntro() {
            return intro;
        }

        public String getFitPeople() {
            return fitPeople;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public String getPrice() {
            return price;
        }

        public String getSellCount() {
            return sellCount;
        }

        public String getStatus() {
            return status;
        }

        public String getIsBuy() {
            return isBuy;
        }

        public int getIsClassOK() {
            return isClassOK;
        }

        public int getTeachingType() {
            return teachingType;
        }

        public String getOrgName() {
            return orgName;
        }

        public String getOrgIntro() {
            return orgIntro;
        }

        public String getOrgPhotoUrl() {
            return orgPhotoUrl;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public String getTeacherIntro() {
            return teacherIntro;
        }

        public String getTeacherPhotoUrl() {
            return teacherPhotoUrl;
        }
    }
}
