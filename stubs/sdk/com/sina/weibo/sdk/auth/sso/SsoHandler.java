// Stand-in for the Weibo SDK 3.x (not served): single sign-on through the Weibo app, which is never installed here.
package com.sina.weibo.sdk.auth.sso;

import android.content.Intent;

public class SsoHandler {

    /** No sign-in is ever started, so there is no result to pass on. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
