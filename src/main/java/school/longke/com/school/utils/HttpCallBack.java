package school.longke.com.school.utils;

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
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
