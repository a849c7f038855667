/*
 * Same flow as MyCallBack, but for replies whose data object wraps a list. The JSON is parsed into
 * CallListModel<T>, and onResponse(List<T>) receives the iData list taken from that data object.
 * Failures, errcode 100 and parse errors all end in onError, followed by onAfter on the main
 * thread.
 */
package school.longke.com.school.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import school.longke.com.school.model.CallListModel;

public abstract class MyCallListBack<T> implements Callback {

    Handler mHandler;

    public MyCallListBack() {
        this.mHandler = new Handler(Looper.getMainLooper());
    }

    public abstract void onResponse(List<T> data);

    public abstract void onError(String error);

    public abstract TypeToken getType();//转换成指定的类型

    public void onAfter() {

    }

    @Override
    public void onFailure(Call call, IOException e) {
        onCallBack(-1, null, null);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (!response.isSuccessful()) {
            onCallBack(-1, null, response.message());
            return;
        }
        String result = null;
        try {
            result = response.body().string();
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(result)) {
            onCallBack(-1, null, null);
            return;
        }
        CallListModel<T> t = null;
        try {

            // getType must describe CallListModel<T>; otherwise the assignment fails inside this
            // try and t stays null.
            t = new Gson().fromJson(result, this.getType().getType());
        } catch (Exception e) {
        }
        if (t == null) {
            onCallBack(-1, null, null);
        } else {
            if (t.getErrcode() == 100) {
                onCallBack(-1, null, t.getMsg());
            } else {
                // A success reply without a data object is reported as an error, unlike
                // MyCallBack, which passes null data through; iData itself is not checked and may
                // still reach onResponse as null.
                if (t.getData() == null) {
                    onCallBack(-1, null, null);
                } else {
                    onCallBack(0, t.getData().getiData(), null);
                }
            }
        }
    }

    /**
     * Runs the callbacks on the main looper, and onAfter follows both onResponse and onError.
     */
    public void onCallBack(final int what, final List<T> data, final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (what == 0) {
                    onResponse(data);
                    onAfter();
                } else if (what == -1) {
                    onError(msg == null ? "请求错误" : msg);
                    onAfter();
                }
            }
        });
    }

}
