/*
 * Wraps a balance under a data level; the balance stays a String, so it must be parsed before any
 * arithmetic.
 */
package school.longke.com.school.model;

/**
 * 账户余额。
 */
public class ResultModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String balance;

        public String getBalance() {
            return balance;
        }
    }
}
