/*
 * Sends POST requests asynchronously through one static OkHttpClient, so every call shares its
 * connection pool and threads.
 */
package school.longke.com.school.http;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * OkHttp 异步 POST，回调在子线程；MyCallBack / MyCallListBack 再切回主线程。
 */
public class HttpUtils {

    private static final OkHttpClient client = new OkHttpClient();

    public static void asyncPost(String url, RequestBody body, Callback callback) {
        // enqueue returns at once. The callback gets the failure or response and is responsible
        // for closing the response body.
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(callback);
    }

    public static void asyncHttp4Post(String url, RequestBody body, Callback callback) {
        // A second name for asyncPost with identical behaviour.
        asyncPost(url, body, callback);
    }
}
