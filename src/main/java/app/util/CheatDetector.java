/*
 * Runs a set of device-environment checks (root, emulator, virtual-app container, hook frameworks,
 * USB debugging) and sends the combined results as tracking events. Most checks read local
 * evidence directly: /proc/self/maps, file paths, Build.TAGS, the installed package list, the
 * current stack trace and system settings. Others are delegated to EnvironmentChecker,
 * XposedChecker and ServiceChecker. The only state is the static runningInVirtual flag, which
 * becomes true only through the callback registered in checkRunningInVirtualApk, so that method
 * must run before isRunningInVirtualApk or reportCheatingStatus for the flag to count.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.provider.Settings;

import com.lannevel.box.BaseApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CheatDetector {

    /**
     * Set once to true by the VirtualCheckCallback in checkRunningInVirtualApk and never reset.
     */
    private static boolean runningInVirtual = false;


    /**
     * 判断当前运行环境是否在虚拟空间 Maps
     */
    public static boolean isVirtualAppInMaps(){
        BufferedReader mapReader = null;
        try {
            // Each maps line names a region mapped into this process, so a listed package name
            // appearing in any file path there makes this return true.
            mapReader = new BufferedReader(new FileReader("/proc/self/maps"));
            String mapOutput;
            while ((mapOutput = mapReader.readLine()) != null) {
                for (String pkg : virtualAppPackages) {
                    if (mapOutput.contains(pkg)) {
                        return true;
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            try {
                if (mapReader != null) {
                    mapReader.close();
                }
            } catch (IOException e){
            }
        }
        // Reached when no line matches or when reading fails, so an unreadable maps file counts as
        // not virtual.
        return false;
    }


    /**
     * Package names matched by substring against every maps line in isVirtualAppInMaps.
     */
    static List<String> virtualAppPackages=new ArrayList<>();

    static {
        virtualAppPackages.add("com.droi.adocker.pro");
        virtualAppPackages.add("com.bly.dkplat");
    }

    /**
     * 可信的 files 目录
     */
    static List<String> trustedFilesDirs = new ArrayList<>();

    static {
        // Both entries point to the same files directory, seen through the legacy and the
        // multi-user path forms; any other path makes isFilesDirSuspicious return true.
        trustedFilesDirs.add("/data/data/com.testin.who/files");
        trustedFilesDirs.add("/data/user/0/com.testin.who/files");
    }

    /**
     * Compares the app's files directory with the two trusted paths using exact string equality,
     * and on a mismatch reports a cheating_check_files event before returning true.
     */
    private static boolean isFilesDirSuspicious(){
        boolean checkDir=true;
        String filesDir=BaseApplication.getContext().getFilesDir().getPath();
        Logger2.log("CheatingCheckUtils","filesDir="+filesDir);
        if (trustedFilesDirs.contains(filesDir)){
            checkDir=false;
        }
        if (checkDir){
            Logger2.log("CheatingCheckUtils","checkDir="+true);
            /**
             * 上报筛选
             */
            HashMap<String, String> map = new HashMap<>();
            map.put("filesDir", filesDir);
            // The event is sent on every call that finds a mismatch, so each isRunningInVirtualApk
            // call that reaches this check can report again.
            BoxTrackerReporter.reportEvent("cheating_check_files", map);
            return true;
        }
        return false;
    }


    /**
     * 是否开启adb
     */
    public static boolean isAdbEnabled() {
        // Reads the global ADB_ENABLED key through Settings.Secure.getInt with a default of 0, so
        // an absent setting counts as disabled.
        return Settings.Secure.getInt(BaseApplication.getContext().getContentResolver(), Settings.Global.ADB_ENABLED, 0) > 0;
    }

    /**
     * 用于判断是否 root 的 su 产物路径
     */
    private static final String[] rootBinaryPaths = {
            "/su",
            "/su/bin/su",
            "/sbin/su",
            "/data/local/xbin/su",
            "/data/local/bin/su",
            "/data/local/su",
            "/system/xbin/su",
            "/system/bin/su",
            "/system/sd/xbin/su",
            "/system/bin/failsafe/su",
            "/system/bin/cufsdosck",
            "/system/xbin/cufsdosck",
            "/system/bin/cufsmgr",
            "/system/xbin/cufsmgr",
            "/system/bin/cufaevdd",
            "/system/xbin/cufaevdd",
            "/system/bin/conbb",
            "/system/xbin/conbb",
    };

    /**
     * True if the build tags contain test-keys or if any listed path exists; the loop stops at the
     * first existing path.
     */
    private static boolean hasRootArtifacts() {
        boolean binaryExists = false;

        for (String binaryPath : rootBinaryPaths) {
            if (new File(binaryPath).exists()) {
                binaryExists = true;
                break;
            }
        }

        return (Build.TAGS != null && Build.TAGS.contains("test-keys"))
                || binaryExists;
    }


    /**
     * Short-circuits, so the file-path scan runs only when EnvironmentChecker.isRoot returns
     * false.
     */
    public static boolean isRooted() {
        return EnvironmentChecker.isRoot() || hasRootArtifacts();
    }

    /**
     * Detects if the app runs in an emulator or not
     *
     * @param context of the application
     * @return Whether running in an emulator or not
     */
    public static Boolean isEmulator(Context context) {
        // The callback's name argument is ignored; only the boolean result is combined with the
        // light-sensor check.
        return EnvironmentChecker.isEmulator(context,  new EmulatorCheckCallback() {
            @Override
            public void onResult(String name) {
            }
        }) || hasNoLightSensor(context);
    }

    private static Boolean hasNoLightSensor(Context context) {
        try {
            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager != null) {
                // A device whose SensorManager reports no default light sensor counts as an
                // emulator.
                return sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) == null;
            }
        } catch (Exception ignored) {
        }

        // A missing SensorManager or a thrown exception gives false, so failing to check never
        // marks the device as an emulator.
        return false;
    }

    /**
     * Checks run cheapest first and stop at the first true; isFilesDirSuspicious, the only one
     * with a side effect (its event), runs only when all the earlier ones are false.
     */
    public static boolean isRunningInVirtualApk(){
        return runningInVirtual || isVirtualAppInMaps() || isVirtualEnvironment
                (BaseApplication.getContext())
                || isFilesDirSuspicious();
    }

    /**
     *判断用户是否作弊，并上报
     */
    public static void reportCheatingStatus(){
        // All values are stored as strings, booleans via concatenation with an empty string; any
        // exception thrown by a check is swallowed, and then no event is sent.
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("isRoot", isRooted() + "");
            map.put("isEmulator", isEmulator(BaseApplication.getContext()) + "");
            map.put("isRunningInVirtualApk", isRunningInVirtualApk() + "");
            map.put("isXposedExistAndDisableIt", isXposedExistAndDisabled() + "");
            map.put("isHook", isHooked(BaseApplication.getContext()) + "");
            // ServiceChecker is initialised in checkRunningInVirtualApk, so that method should run
            // before this one.
            map.put("serviceInfo", ServiceChecker.getInstance().getServiceInfo());
            map.put("serviceCounts", ServiceChecker.getInstance().getServiceCount() + "");
            map.put("isUserUsbDebug", isAdbEnabled() + "");
            // This log line calls every check a second time, so checks with side effects, such as
            // the files-dir event, can fire twice per report.
            Logger2.log("bobge","isRoot="+isRooted()+" isEmulator"+
                    isEmulator(BaseApplication.getContext())
            +" isRunningInVirtualApk="+isRunningInVirtualApk()+" isXposedExistAndDisableIt="+
                    isXposedExistAndDisabled()+" isHook="+
                    isHooked(BaseApplication.getContext()) +"isUserUsbDebug="+
                    isAdbEnabled()+"serviceCounts="+ServiceChecker.getInstance().getServiceCount());
            BoxTrackerReporter.reportEvent("cheating_user_status", map);
        }catch (Exception e){}
    }

    /**
     * 检测是否在虚拟安装环境
     */
    public static void checkRunningInVirtualApk() {
        try {
            // The callback only sets the static flag; it is not re-checked here, so the effect
            // shows up in later isRunningInVirtualApk calls.
            EnvironmentChecker.checkVirtualApk(BaseApplication.getContext().getPackageName(), new VirtualCheckCallback() {
                @Override
                public void onDetected() {
                    runningInVirtual=true;
                    Logger2.log("checkIsRunningInVirtualApk",""+runningInVirtual);
                }
            });
            // Runs after the virtual-app check is started, and is skipped if that call throws.
            ServiceChecker.getInstance().init(BaseApplication.getContext());
        }catch (Exception e){

        }

    }


    public static boolean isVirtualEnvironment(Context context) {
        return false;
    }
    /**
     * Any exception from XposedChecker yields false.
     */
    public static boolean isXposedExistAndDisabled() {
        boolean result=false;
        try {
            result= XposedChecker.getInstance().checkAndDisable();
        }catch (Exception e){

        }
        return result;
    }




    /**
     * 是否Hook
     */
    public static boolean isHooked(Context context) {
        // Checks installed packages, then loaded libraries, then the current stack, stopping at
        // the first hit.
        return hasXposedInstaller(context) || hasHookLibraryLoaded() || hasHookInStackTrace();
    }



    /**
     * 判断手机上是否安装 Xposed 或 Substrate 的相关应用
     */
    private static boolean hasXposedInstaller(Context context) {
        // Matches exact package names only; the GET_META_DATA flag does not affect the comparison.
        List<ApplicationInfo> appInfos = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo info : appInfos) {
            String packageName = info.packageName;
            if (packageName.equals("de.robv.android.xposed.installer")) {
                return true;
            }
            if (packageName.equals("com.saurik.substrate")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检测是否有 hook 相关的 lib 被加载到内存
     */
    private static boolean hasHookLibraryLoaded() {
        try {
            Set<String> libraries = new HashSet<String>();
            // Builds the same path as /proc/self/maps, using the numeric pid.
            String mapsFilename = "/proc/" + android.os.Process.myPid() + "/maps";
            BufferedReader reader = new BufferedReader(new FileReader(mapsFilename));
            String line;
            while ((line = reader.readLine()) != null) {
                // Only mappings backed by .so or .jar files are kept, and the set removes
                // duplicates across the many regions a single file can map.
                if (line.endsWith(".so") || line.endsWith(".jar")) {
                    // The path is the last space-separated field, so a line ending in "
                    // /system/lib/libc.so" adds "/system/lib/libc.so".
                    int n = line.lastIndexOf(" ");
                    libraries.add(line.substring(n + 1));
                }
            }
            reader.close();
            for (String library : libraries) {
                if (library.contains("com.saurik.substrate")) {
                    return true;
                }
                if (library.contains("XposedBridge.jar")) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * 检测堆栈
     */
    private static boolean hasHookInStackTrace() {
        try {
            // Throws and immediately catches its own exception just to capture the current call
            // stack.
            throw new Exception("findhook");
        } catch (Exception e) {
            int zygoteInitCount = 0;
            for (StackTraceElement stackTraceElement : e.getStackTrace()) {
                if (stackTraceElement.getClassName().equals("com.android.internal.os.ZygoteInit")) {
                    zygoteInitCount++;
                    // Normal app frames contain ZygoteInit at most once, so a second occurrence
                    // means something has inserted extra frames below it.
                    if (zygoteInitCount == 2) {
                        return true;
                    }
                }

                // Each rule below needs both the class name and the method name to match exactly.
                if (stackTraceElement.getClassName().equals("com.saurik.substrate.MS$2")
                        && stackTraceElement.getMethodName().equals("invoked")) {
                    return true;
                }
                if (stackTraceElement.getClassName().equals("de.robv.android.xposed.XposedBridge")
                        && stackTraceElement.getMethodName().equals("main")) {
                    return true;
                }
                if (stackTraceElement.getClassName().equals("de.robv.android.xposed.XposedBridge")
                        && stackTraceElement.getMethodName().equals("handleHookedMethod")) {
                    return true;
                }
            }
        }
        return false;
    }

}
