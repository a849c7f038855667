// Stand-in for the Weibo SDK 3.x (not served): Weibo is never installed here, so every share is answered as cancelled.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class WeiboShareSDK {

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new NotInstalledShareAPI();
    }

    private static class NotInstalledShareAPI implements IWeiboShareAPI {

        /** 未安装微博，注册不成功。 */
        @Override
        public boolean registerApp() {
            return false;
        }

        /** Weibo never answers through an intent here, so no intent carries a response. */
        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            return false;
        }

        /**
         * Not sent. The answer "cancelled" (errCode 1) goes to the sending activity on the main
         * thread when it is an IWeiboHandler.Response, where Weibo's answer would arrive.
         */
        @Override
        public boolean sendRequest(final Activity activity, SendMultiMessageToWeiboRequest request,
                                   AuthInfo authInfo, String token, WeiboAuthListener authListener) {
            if (activity instanceof IWeiboHandler.Response) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        BaseResponse response = new BaseResponse();
                        response.errCode = 1;
                        response.errMsg = "未安装微博";
                        ((IWeiboHandler.Response) activity).onResponse(response);
                    }
                });
            }
            return false;
        }
    }
}
