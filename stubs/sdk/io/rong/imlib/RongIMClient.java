// Stand-in for the RongCloud IM SDK (not served): connects with the tokens that the app's
// server issues ("rongtoken-<userId>") and keeps the connection status. No messages travel.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

public class RongIMClient {
    /** 服务端签发的令牌形如 "rongtoken-<userId>"。 */
    private static final String TOKEN_PREFIX = "rongtoken-";
    private static final RongIMClient INSTANCE = new RongIMClient();

    private ConnectionStatusListener.ConnectionStatus status =
            ConnectionStatusListener.ConnectionStatus.DISCONNECTED;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    /**
     * Answers on the main thread: onSuccess(userId) for a token of the form
     * "rongtoken-<userId>", onTokenIncorrect for any other token.
     */
    public static void connect(final String token, final ConnectCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String userId = token != null && token.startsWith(TOKEN_PREFIX)
                        ? token.substring(TOKEN_PREFIX.length()) : "";
                if (userId.isEmpty()) {
                    INSTANCE.status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
                    if (callback != null) {
                        callback.onTokenIncorrect();
                    }
                } else {
                    INSTANCE.status = ConnectionStatusListener.ConnectionStatus.CONNECTED;
                    if (callback != null) {
                        callback.onSuccess(userId);
                    }
                }
            }
        });
    }

    public abstract static class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED, DISCONNECTED
        }
    }

    /** The stand-in never fails a connection, so it has no error codes to report. */
    public enum ErrorCode {
    }
}
