package com.miladex.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;

import com.miladex.base.VApplication;
import com.miladex.util.VLog;

import java.util.List;

/**
 * Static helpers around android.hardware.Camera.
 */
public class CameraHelper {

    public static boolean checkCameraHardware(Context context) {
        PackageManager pm = context.getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)
                || pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
    }

    /**
     * Opens the camera with the id facing (0 back, 1 front on usual devices); null when it cannot
     * be opened.
     */
    public static Camera getCameraInstance(int facing) {
        try {
            // Camera.open throws a RuntimeException when the camera is busy or missing, so callers
            // must handle null.
            return Camera.open(facing);
        } catch (Exception e) {
            VLog.e("Camera %d not available: %s", facing, e.getMessage());
            return null;
        }
    }

    /**
     * Turns the preview to match the display rotation.
     */
    public static void setCameraOrientation(int facing, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(facing, info);
        WindowManager wm = (WindowManager) VApplication.context().getSystemService(Context.WINDOW_SERVICE);
        int degrees;
        switch (wm.getDefaultDisplay().getRotation()) {
        case Surface.ROTATION_90: degrees = 90; break;
        case Surface.ROTATION_180: degrees = 180; break;
        case Surface.ROTATION_270: degrees = 270; break;
        default: degrees = 0; break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front preview is mirrored, so the angles add and are then negated. For example,
            // orientation 270 and rotation 0 gives (360 - 270) % 360 = 90, and orientation 270
            // with rotation 90 gives 0.
            result = (360 - (info.orientation + degrees) % 360) % 360; // front preview is mirrored
        } else {
            // Adding 360 keeps the result non-negative. For example, orientation 90 with rotation
            // 270 gives (90 - 270 + 360) % 360 = 180.
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

    /**
     * Torch on or off; does nothing without a camera or when the camera has no torch.
     */
    public static void setFlashMode(Camera camera, boolean on) {
        if (camera == null) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        List<String> modes = params.getSupportedFlashModes();
        // getSupportedFlashModes returns null on cameras without a flash, and only a listed mode
        // is ever set.
        if (modes != null && modes.contains(mode)) {
            params.setFlashMode(mode);
            camera.setParameters(params);
        }
    }
}
