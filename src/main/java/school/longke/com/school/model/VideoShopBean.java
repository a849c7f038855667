/*
 * Wraps one store average score, kept as a String, under a data level.
 */
package school.longke.com.school.model;

/**
 * 视频店铺评分。
 */
public class VideoShopBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String avgSroce;

        public String getAvgSroce() {
            return avgSroce;
        }
    }
}
