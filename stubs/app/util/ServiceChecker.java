// Stand-in for the running-service check of an anti-cheat library (not on Maven Central), under the app's names:
// lists the services of this app that the system reports as running.
package app.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ServiceChecker {

    private static final ServiceChecker INSTANCE = new ServiceChecker();

    private Context context;

    public static ServiceChecker getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @SuppressWarnings("deprecation")
    private List<ActivityManager.RunningServiceInfo> services() {
        if (context == null) {
            return null;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return manager == null ? null : manager.getRunningServices(100);
    }

    /** The class names of the running services, separated by ','. */
    public String getServiceInfo() {
        List<ActivityManager.RunningServiceInfo> list = services();
        if (list == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (ActivityManager.RunningServiceInfo info : list) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(info.service.getClassName());
        }
        return sb.toString();
    }

    public int getServiceCount() {
        List<ActivityManager.RunningServiceInfo> list = services();
        return list == null ? 0 : list.size();
    }
}
