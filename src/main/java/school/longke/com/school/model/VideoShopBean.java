package school.longke.com.school.model;

/**
 * 视频店铺评分。
 */
public class VideoShopBean {
    public static class DataBean {
        private String avgSroce;

        public String getAvgSroce() {
            return avgSroce;
        }
    }
}
