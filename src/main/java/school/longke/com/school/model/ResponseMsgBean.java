/*
 * Carries a bare reply of an int error code and a message; an unset code reads as 0.
 */
package school.longke.com.school.model;

public class ResponseMsgBean {
    private int errcode;
    private String msg;

    public int getErrcode() {
        return errcode;
    }

    public String getMsg() {
        return msg;
    }
}
