/*
 * Runtime permission requests driven by annotated callbacks. A caller builds a request with from,
 * setPermissions and setRequestCode, then calls request. request asks Android only for the
 * permissions not yet granted, or it calls the target's PermissionGranted method for that code at
 * once when nothing is missing or the system predates runtime permissions. The activity must
 * forward its onRequestPermissionsResult to the static method here, which invokes by reflection
 * the PermissionGranted, PermissionNeverAsk or PermissionRationale method whose value equals the
 * request code.
 */
package app.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PermissionRequest {

    private int requestCode;
    private String[] permissions;

    /**
     * The Activity or androidx Fragment whose annotated methods receive the outcome.
     */
    private Object target;


    private PermissionRequest(Object target) {
        this.target = target;
    }

    public static PermissionRequest from(Activity activity) {
        return new PermissionRequest(activity);
    }


    public PermissionRequest setPermissions(String...permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionRequest setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /**
     * The request code reaches Android unchanged and comes back in onRequestPermissionsResult,
     * where it selects the annotated method.
     */
    public void request() {
        requestPermissions2(target, requestCode, permissions);
    }


    private static void requestPermissions2(Object target, int requestCode, String[] permissions) {
        Logger2.log("permlog", "Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
        if (!PermissionUtils.isRuntimePermissionSupported()) {
            invokeGrantedMethod(target, requestCode);
            return;
        }

        // Only permissions not yet granted are sent, so a repeat call asks just for what is
        // missing. An empty list, which is also returned when no activity is found, goes straight
        // to the granted method.
        List<String> deniedPermissionsT = PermissionUtils.getDeniedPermissions(PermissionUtils.getActivity2(target), permissions);
        Logger2.log("permlog", "deniedPermissionsT:" + deniedPermissionsT.size());
        if (deniedPermissionsT.size() > 0) {
            if (target instanceof Activity) {
                ((Activity) target).requestPermissions(deniedPermissionsT.toArray(new String[deniedPermissionsT.size()]), requestCode);
            } else if (target instanceof androidx.fragment.app.Fragment) {
                ((androidx.fragment.app.Fragment) target).requestPermissions(deniedPermissionsT.toArray(new String[deniedPermissionsT.size()]), requestCode);
            } else {
                throw new IllegalArgumentException(target.getClass().getName() + " is not supported");
            }
        } else {
            invokeGrantedMethod(target, requestCode);
        }

    }



    /**
     * 代理 activity的onRequestPermissionsResult，并调用被PermissionGranted，PermissionNeverAsk，PermissionRationale注解过的方法。
     *
     * @param requestCode  请求code
     * @param permissions  所有权限
     * @param grantResults 权限是否授予。
     */
    public static void onRequestPermissionsResult(final Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        try {
            // Any exception from routing or from the invoked callback is logged here and does not
            // propagate into the activity.
            PermissionRequest.handleResult(activity, requestCode, permissions, grantResults);
        } catch (Exception e) {
            Logger2.log("permlog", "onRequestPermissionsResult error:" + e.getMessage());
        }
    }


    /**
     * 处理返回结果
     * 根据结果调用注释过的方法
     */
    private static void handleResult(Object target, int requestCode, String[] permissions, int[] grantResults) {
        List<String> deniedPermissions = new ArrayList<>();
        // Walks grantResults, so permissions must be at least as long. An empty result, which
        // Android sends when a request is cancelled, counts as denied.
        if (grantResults.length == 0) {
            invokeRationaleMethod(target, requestCode);
            return;
        }
        // Index i of grantResults pairs with index i of permissions. For example, results
        // {GRANTED, DENIED} for {CAMERA, STORAGE} leave only STORAGE in deniedPermissions.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permissions[i]);
            }
        }
        Logger2.log("permlog", "deniedPermissions.size()=" + deniedPermissions.size());
        if (deniedPermissions.size() > 0) {
            // A denied permission that no longer shows a rationale routes to the never-ask method,
            // and the other case routes to the rationale (denied) method.
            if (PermissionUtils.hasNeverAskAgainPermission(PermissionUtils.getActivity2(target), deniedPermissions)) {
                invokeNeverAskMethod(target, requestCode);
            } else {
                invokeRationaleMethod(target, requestCode);
            }
        } else {
            // Runs only when every returned result is granted, just before the granted method.
            EventReporter2.reportAppLaunch();
            invokeGrantedMethod(target, requestCode);
        }
    }


    private static void invokeGrantedMethod(final Object target, int requestCode) {
        // When no method matches, this is null and invokeMethod does nothing.
        Method granted = PermissionUtils.findAnnotatedMethod(target.getClass(), PermissionGranted.class, requestCode);

        invokeMethod(target, granted);
    }


    private static void invokeNeverAskMethod(Object target, int requestCode) {
        Method neverAskAgain = PermissionUtils.findAnnotatedMethod(target.getClass(), PermissionNeverAsk.class, requestCode);
        invokeMethod(target, neverAskAgain);
    }


    private static void invokeRationaleMethod(Object target, int requestCode) {
        Method rationaleMethod = PermissionUtils.findAnnotatedMethod(target.getClass(), PermissionRationale.class, requestCode);
        invokeMethod(target, rationaleMethod);
    }


    private static void invokeMethod(Object target, Method method) {
        invokeMethodWithArgs(target, method);
    }


    /**
     * Callbacks are invoked with no arguments, so annotated methods must declare no parameters; a
     * mismatch throws IllegalArgumentException, which is not caught here. setAccessible lifts Java
     * access checks before the call. Exceptions thrown by the callback arrive wrapped in
     * InvocationTargetException and are printed.
     */
    private static void invokeMethodWithArgs(Object target, Method method, Object... args) {
        if (method != null) {
            try {
                Logger2.log("permlog", "executeMethodWithParam:" + method.getName() + "activity=" + target.getClass().getName());
                if (!method.isAccessible()) {
                    method.setAccessible(true);
                }
                method.invoke(target, args);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

}
