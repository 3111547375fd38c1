/*
 * Static permission checks built on ActivityCompat, plus a reflection lookup of annotated callback
 * methods. A permission counts as denied when checkSelfPermission doesn't report it granted. Among
 * denied ones, shouldShowRequestPermissionRationale separates those that can still be explained
 * from those treated as never-ask. Every check returns an empty list or false for a null activity,
 * and any exception ends the scan silently with whatever was gathered so far.
 */
package app.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限操作工具类。签名申请、检测、校验。
 */
public final class PermissionUtils {


    /**
     * 运行时权限是否被支持。如果安装该app的手机系统版本 >= 6。就支持运行时权限
     *
     * @return boolean is supported
     */
    public static boolean isRuntimePermissionSupported() {
        // Build.VERSION_CODES.M is API level 23, the first level with runtime permissions.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }


    /**
     * 根据不同的类型 返回不同的activity
     */
    public static Activity getActivity2(Object source) {
        // Fragment is tested first. A fragment not attached to an activity yields null from
        // getActivity, and so does any other object type.
        if (source instanceof androidx.fragment.app.Fragment) {
            return ((androidx.fragment.app.Fragment) source).getActivity();
        }
        if (source instanceof Activity) {
            return (Activity) source;
        }
        return null;
    }


    /**
     * 获取指定权限中未被授予的权限列表
     *
     * @param activity    activity
     * @param permissions 指定权限
     * @return 未被授予的权限列表
     */
    public static List<String> getDeniedPermissions(Activity activity, String... permissions) {
        List<String> deniedPermissions = new ArrayList<String>();
        if (activity == null) {
            return deniedPermissions;
        }

        try {
            // The input order is kept, and a permission listed twice appears twice in the result.
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permission);
                }
            }
        } catch (Exception e) {
        }
        return deniedPermissions;
    }


    /**
     * 获取 永久拒绝某权限的列表。
     *
     * @param activity    activity
     * @param permissions 指定权限
     * @return 永久拒绝的权限列表
     */
    public static List<String> getPermanentlyDeniedPermissions(Activity activity, String... permissions) {
        List<String> deniedPermissions = new ArrayList<String>();
        if (activity == null) {
            return deniedPermissions;
        }
        try {
            for (String permission : permissions) {
                // 只有先检测没有获得授权，才会根据shouldShouldPermissionRationale的结果来判断是否勾选了“不再提示”。
                if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                        deniedPermissions.add(permission);
                    }
                }
            }
        } catch (Exception e) {
        }

        return deniedPermissions;
    }



    /**
     * 获取 拒绝权限列表。
     *
     * @param activity    activity
     * @param permissions 指定权限
     * @return 被拒绝且仍可提示的权限列表
     */
    public static List<String> getRationalePermissions(Activity activity, String... permissions) {
        List<String> rationalePermissions = new ArrayList<String>();
        if (activity == null) {
            return rationalePermissions;
        }
        try {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    // The counterpart of getPermanentlyDeniedPermissions: it returns denied
                    // permissions for which Android still suggests showing a rationale. Together,
                    // the two lists split the denied set.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                        rationalePermissions.add(permission);
                    }
                }
            }
        } catch (Exception e) {
        }

        return rationalePermissions;
    }

    /**
     * 是否存在永久拒绝某权限。
     *
     * @param permissions 指定权限
     * @return true or false
     */
    public static boolean hasNeverAskAgainPermission(Activity activity, List<String> permissions) {
        if (activity == null) {
            return false;
        }

        try {
            // Returns true at the first denied permission with no rationale, so a single never-ask
            // permission is enough to route PermissionRequest to the never-ask method.
            for (String permission : permissions) {
                Logger2.log("permlog", "hasNeverAskAgainPermission:" + permission);
                if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {

        }

        return false;
    }

    /**
     * 找出被注解的方法。如找出被PermissionGranted注解的方法。
     *
     * @param requestCode 请求码
     * @param cls         注解
     * @return Method
     */
    public static <A extends Annotation> Method findAnnotatedMethod(Class source, Class<A> cls, int requestCode) {
        // getMethods returns only public methods, inherited ones included, so a non-public
        // callback is not found. The first method whose annotation value matches is returned. The
        // array order isn't specified, so two methods with the same annotation and code are
        // ambiguous.
        Method[] methods = source.getMethods();
        for (Method method : methods) {
            if (method.isAnnotationPresent(cls)) {
                if (matchesRequestCode(method, cls, requestCode)) {
                    return method;
                }
            }
        }
        return null;
    }

    /**
     * 检查request code是否一致。
     *
     * @param method      method
     * @param cls         注解类
     * @param requestCode 请求码
     * @return true or false
     */
    public static boolean matchesRequestCode(Method method, Class cls, int requestCode) {
        // Reads value() from whichever of the three annotation types is being searched for; any
        // other annotation class gives false. Callers must pass a method that carries cls, since
        // getAnnotation returns null otherwise.
        if (cls.equals(PermissionNeverAsk.class)) {
            return requestCode == method.getAnnotation(PermissionNeverAsk.class).value();
        }

        if (cls.equals(PermissionGranted.class)) {
            return requestCode == method.getAnnotation(PermissionGranted.class).value();
        }

        if (cls.equals(PermissionRationale.class)) {
            return requestCode == method.getAnnotation(PermissionRationale.class).value();
        }

        return false;
    }

}
