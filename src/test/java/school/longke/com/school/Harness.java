package school.longke.com.school;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.HttpTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import io.rong.imlib.RongIMClient;
import school.longke.com.school.activity.LoginActivity;
import school.longke.com.school.http.HttpUtils;
import school.longke.com.school.utils.SharedUtil;
import stubserver.SklServer;

/**
 * Test support: the server replacement (started once, its seed data restored for each test, the
 * app pointed at it before HttpUrl loads) and waiting for the app's asynchronous answers.
 */
public final class Harness {

    private static SklServer server;

    private Harness() {
    }

    public static SklServer server() {
        if (server == null) {
            server = SklServer.start();
            System.setProperty("school.baseUrl", server.baseUrl());
        }
        settle();
        server.store().reset();
        // the chat connection of an earlier test would otherwise look like this test's
        try {
            Field status = RongIMClient.class.getDeclaredField("status");
            status.setAccessible(true);
            status.set(RongIMClient.getInstance(), RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return server;
    }

    /** Runs the main looper until no request of the app's xUtils or OkHttp pool is left unanswered. */
    public static void settle() {
        waitFor(Harness::settled);
    }

    /** No request of the app's xUtils or OkHttp pool is running or waiting. */
    public static boolean settled() {
        try {
            Field http = HttpTask.class.getDeclaredField("HTTP_EXECUTOR");
            http.setAccessible(true);
            ThreadPoolExecutor xutils = ((PriorityExecutor) http.get(null)).getThreadPoolExecutor();
            Field client = HttpUtils.class.getDeclaredField("client");
            client.setAccessible(true);
            Dispatcher okhttp = ((OkHttpClient) client.get(null)).dispatcher();
            return xutils.getActiveCount() + xutils.getQueue().size()
                    + okhttp.runningCallsCount() + okhttp.queuedCallsCount() == 0;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in through the login screen as the seed's student 13800000000 / 123456. */
    public static void login() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.ed_account)).setText("13800000000");
        ((EditText) login.findViewById(R.id.ed_pwd)).setText("123456");
        login.findViewById(R.id.login).performClick();
        waitFor(() -> !SharedUtil.getString(RuntimeEnvironment.getApplication(), "userid").isEmpty());
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the shown TextViews under the activity's window. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
