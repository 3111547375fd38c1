/*
 * Switches the camera torch on and off through static methods, using the legacy Camera API below
 * API 23 and CameraManager.setTorchMode on camera id "0" from API 23. Every call first checks the
 * flash feature and shows a toast instead when the device has none. flashOn mirrors the last
 * request rather than a confirmed hardware state.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.widget.Toast;

import com.lannevel.box.BaseApplication;

/**
 * Static torch control. context is the application's, which hasFlash uses on every path.
 */
public class FlashlightController {

    private static boolean flashOn = false;
    private static Camera camera = null;
    private static CameraManager cameraManager = null;
    private static Context context = BaseApplication.getContext();
    private static CountDownTimer offTimer = null;

    public static boolean isFlashOn() {
        return flashOn;
    }

    public static void turnOn() {
        startFlash(false);
    }

    public static void turnOff() {
        stopFlash(false);
    }

    private static void startFlash(boolean flag) {
        // Calls from the public methods pass false, so any pending off timer is cancelled before
        // the torch changes.
        if (!flag && offTimer != null) {
            offTimer.cancel();
        }
        if (hasFlash()) {
            // Set before the torch call, so it stays true even if enabling then fails.
            flashOn = true;
            if (Build.VERSION.SDK_INT < 23) {
                enableLegacyTorch();
            } else {
                enableTorchApi();
            }
        } else {
            Toast.makeText(context, "该设备没有闪光灯", Toast.LENGTH_SHORT).show();
        }
    }

    private static void stopFlash(boolean flag) {
        if (!flag && offTimer != null) {
            offTimer.cancel();
        }
        if (hasFlash()) {
            flashOn = false;
            if (Build.VERSION.SDK_INT < 23) {
                disableLegacyTorch();
            } else {
                disableTorchApi();
            }
        } else {
            Toast.makeText(context, "该设备没有闪光灯", Toast.LENGTH_SHORT).show();
        }
    }

    private static void enableLegacyTorch() {
        if (camera == null) {
            // The legacy Camera is opened here and kept until the torch is turned off.
            camera = Camera.open();
        }
        Camera.Parameters p = camera.getParameters();
        p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(p);
    }

    private static void enableTorchApi() {
        try {
            if (cameraManager == null) {
                cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            }
            cameraManager.setTorchMode("0", true);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the camera if it is not held, so turnOff works even without an earlier turnOn; it
     * always releases and clears the field afterwards.
     */
    private static void disableLegacyTorch() {
        if (camera == null) {
            camera = Camera.open();
        }
        Camera.Parameters p = camera.getParameters();
        p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(p);
        camera.release();
        camera = null;
    }

    private static void disableTorchApi() {
        try {
            if (cameraManager == null) {
                cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            }
            // Uses the fixed id "0", the same camera enableTorchApi turned on.
            cameraManager.setTorchMode("0", false);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    public static Boolean hasFlash() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

}
