// Stand-in for the Weibo SDK 3.x (not served): helpers.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

    /** 分享对象的唯一标识。 */
    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
