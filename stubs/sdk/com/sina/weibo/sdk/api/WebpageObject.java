// Stand-in for the Weibo SDK 3.x (not served): the web page card of a Weibo share.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class WebpageObject {
    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public String defaultText;

    /** 分享从不发出，缩略图不用保存。 */
    public void setThumbImage(Bitmap bitmap) {
    }
}
