// Stand-in for the Weibo SDK 3.x (not served): the message of a Weibo share.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public WebpageObject mediaObject;
}
