/*
 * Generic envelope whose T is erased at runtime, so a deserializer needs the full parameterized
 * type to build data; an absent errcode reads as 0, not 100.
 */
package school.longke.com.school.model;

/**
 * 服务器返回的统一外层：{"errcode":0,"msg":"...","data":{...}}，errcode 为 100 表示失败。
 */
public class CallBaseModel<T> {
    private int errcode;
    private String msg;
    private T data;

    public int getErrcode() {
        return errcode;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
