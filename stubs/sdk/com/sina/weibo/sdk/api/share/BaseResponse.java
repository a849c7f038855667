// Stand-in for the Weibo SDK 3.x (not served): Weibo's answer to a share request.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    /** 0 成功，1 取消，2 失败。 */
    public int errCode;
    public String errMsg;
}
