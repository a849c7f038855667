/*
 * Sets up the app's libraries each time a process starts: xUtils, the image loader with its
 * default configuration, the preferences helper and push, and RongIM only in the main process.
 * getCurProcessName finds the running process's name by matching its pid in the list of running
 * app processes.
 */
package school.longke.com.school;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.xutils.x;

import cn.jpush.android.api.JPushInterface;
import io.rong.imkit.RongIM;
import school.longke.com.school.utils.PreferencesUtil;

/**
 * 启动时初始化 xUtils、图片加载、偏好存储、融云和极光推送。
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        PreferencesUtil.init(this);
        // The main process is the one named after the package. When the name lookup returns null,
        // equals is false and RongIM is not started.
        if (getApplicationInfo().packageName.equals(getCurProcessName(this))) {
            RongIM.init(this);
        }
        JPushInterface.init(this);
    }

    /**
     * 当前进程名，主进程与包名相同。
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // When the process list is null, or no entry matches this pid, the method returns null.
        if (activityManager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        }
        return null;
    }
}
