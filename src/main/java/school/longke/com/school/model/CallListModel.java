/*
 * Like the single-object envelope, except that data holds a list of T. The element type must be
 * supplied as a full parameterized type, because erasure hides T at runtime.
 */
package school.longke.com.school.model;

import java.util.List;

/**
 * 列表接口的外层：{"errcode":0,"msg":"...","data":{"iData":[...]}}。
 */
public class CallListModel<T> {
    private int errcode;
    private String msg;
    private DataBean<T> data;

    public int getErrcode() {
        return errcode;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean<T> getData() {
        return data;
    }

    public static class DataBean<T> {
        private List<T> iData;

        public List<T> getiData() {
            return iData;
        }
    }
}
