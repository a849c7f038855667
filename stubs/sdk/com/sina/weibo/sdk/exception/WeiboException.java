// Stand-in for the Weibo SDK 3.x (not served): an error reported by Weibo.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
