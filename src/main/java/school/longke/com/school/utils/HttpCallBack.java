package school.longke.com.school.utils;

import android.util.Log;

import org.xutils.common.Callback;

/**
 * xUtils 请求回调，子类覆盖 onSuccess / onError。
 */
public class HttpCallBack implements Callback.CommonCallback<String> {

    @Override
    public void onSuccess(String result) {
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        Log.e("HttpCallBack", "request failed", ex);
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
