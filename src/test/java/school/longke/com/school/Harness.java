package school.longke.com.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.HttpTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import io.rong.imlib.RongIMClient;
import school.longke.com.school.activity.LoginActivity;
import school.longke.com.school.http.HttpUtils;
import school.longke.com.school.utils.SharedUtil;
import stubserver.SklServer;

/**
 * Test support: the server replacement (started once, its seed data restored for each test, the
 * app pointed at it before HttpUrl loads), waiting for the app's asynchronous answers, and the
 * steps the tests share (opening screens, the screens they start, the main screen's tabs, views).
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

    /** The server's handlers by path. */
    @SuppressWarnings("unchecked")
    public static Map<String, SklServer.Handler> routes() {
        return (Map<String, SklServer.Handler>) field(server, "routes");
    }

    /** Runs the steps while the server answers this path with the handler instead (a server fault, a late answer). */
    public static void whileAnswering(String path, SklServer.Handler handler, Runnable steps) {
        SklServer.Handler real = routes().put(path, handler);
        try {
            steps.run();
        } finally {
            settle();
            routes().put(path, real);
        }
    }

    /** Logs in through the login screen as the seed's student 13800000000 / 123456, then forgets the screens it started. */
    public static void login() {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.ed_account, "13800000000");
        type(login, R.id.ed_pwd, "123456");
        login.findViewById(R.id.login).performClick();
        waitFor(() -> !SharedUtil.getString(RuntimeEnvironment.getApplication(), "userid").isEmpty());
        started();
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

    // ---- screens and the screens they start

    public static <T extends Activity> T open(Class<T> cls) {
        return open(cls, null);
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Builds the activity the Intent names (or that the manifest routes it to), with that Intent. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        ComponentName screen = intent.getComponent() != null ? intent.getComponent()
                : intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
        try {
            return open((Class<T>) Class.forName(screen.getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Builds the screen started last, which must be of this class, with its Intent. */
    public static <T extends Activity> T openNext(Class<T> cls) {
        return open(cls, next(cls));
    }

    public static Intent intent(Class<? extends Activity> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    /** The screen started last (by any activity) and not yet looked at, or null. */
    public static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The screen started last and not yet looked at (waited for if none yet), which must be of this class. */
    public static Intent next(Class<?> screen) {
        if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null) {
            waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        }
        Intent intent = next();
        assertNotNull("nothing started, expected " + screen.getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** As next(screen), and no other screen was started since the last look. */
    public static Intent nextOnly(Class<?> screen) {
        Intent intent = next(screen);
        assertEquals(Collections.emptyList(), started());
        return intent;
    }

    /** The screens started since the last look, oldest first, by class name (or action); forgets them. */
    public static List<String> started() {
        List<String> names = new ArrayList<>();
        for (Intent i; (i = next()) != null; ) {
            names.add(0, i.getComponent() != null ? i.getComponent().getClassName() : i.getAction());
        }
        return names;
    }

    /** Reads a field of the object's own class (the app keeps what it got from the server in fields). */
    public static Object field(Object target, String name) {
        try {
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the field is set and returns it. */
    public static Object awaitField(Object target, String name) {
        waitFor(() -> field(target, name) != null);
        return field(target, name);
    }

    // ---- the main screen

    /** Starts MainActivity, then forgets the screens started so far. */
    public static ActivityController<MainActivity> startMain(Intent intent) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        started();
        return main;
    }

    public static void tapTab(MainActivity main, int index) {
        ((ViewGroup) main.findViewById(R.id.tab_bar)).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A new main screen showing its Mine tab (the fourth). */
    public static MainActivity mineTab() {
        MainActivity main = startMain(null).get();
        tapTab(main, 3);
        waitFor(() -> main.findViewById(R.id.ll_scan) != null);
        return main;
    }

    /** Taps the home tab's icon (FirstPage or SecondPage) with this label; the Intent the tap starts. */
    public static Intent homeIcon(String label) {
        MainActivity main = open(MainActivity.class);
        waitFor(() -> true);
        AdapterView<?> grid = find(main.getWindow().getDecorView(), AdapterView.class, g -> icon(g, label) >= 0);
        grid.performItemClick(null, icon(grid, label), 0);
        return next();
    }

    private static int icon(AdapterView<?> grid, String label) {
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            if (item instanceof Map && label.equals(String.valueOf(((Map<?, ?>) item).get("name")).trim())) return i;
        }
        return -1;
    }

    /** The fragment of that class among the manager's fragments and theirs (tabs, pages of a tab). */
    public static <T extends Fragment> T fragment(FragmentManager fm, Class<T> cls) {
        shadowOf(Looper.getMainLooper()).idle();
        T found = search(fm, cls);
        assertNotNull("no " + cls.getSimpleName(), found);
        return found;
    }

    private static <T extends Fragment> T search(FragmentManager fm, Class<T> cls) {
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
            T inner = f.isAdded() ? search(f.getChildFragmentManager(), cls) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    public static void tapItem(AdapterView<?> view, int position) {
        view.performItemClick(view.getChildAt(position - view.getFirstVisiblePosition()), position,
                view.getItemIdAtPosition(position));
    }

    // ---- views

    /** The first view of this type under root that matches. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View root, Class<? super T> type, Predicate<T> match) {
        if (type.isInstance(root) && match.test((T) root)) return (T) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type, match);
            if (found != null) return found;
        }
        return null;
    }

    /** The view with this id and type (a page may use an id again in its lists). */
    public static <T extends View> T view(Activity activity, int id, Class<T> type) {
        return find(activity.getWindow().getDecorView(), type, v -> v.getId() == id);
    }

    /** The shown TextView with exactly this text, or null. */
    public static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    public static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Taps the shown text as a user would: its nearest clickable ancestor, or its list row. */
    public static void tap(Activity activity, String text) {
        waitFor(() -> findText(activity.getWindow().getDecorView(), text) != null);
        View view = findText(activity.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.hasOnClickListeners()) {
            view.performClick();
        } else {
            tapItem((AdapterView<?>) view.getParent(), ((AdapterView<?>) view.getParent()).getPositionForView(view));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return view(activity, id, TextView.class).getText().toString();
    }

    public static void type(Activity activity, int id, String value) {
        view(activity, id, EditText.class).setText(value);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The row view at this position, once the list has it (the list is laid out first). */
    public static View row(RecyclerView list, int position) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The list with this id under root, once it holds count rows. */
    public static RecyclerView rows(View root, int id, int count) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = root.findViewById(id);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return list;
    }

    /** The texts of the shown TextViews under the activity's window. */
    public static List<String> visibleTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    /** The texts of the shown TextViews under the view. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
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
