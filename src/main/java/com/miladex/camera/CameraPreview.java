/*
 * Shows a camera's preview on a SurfaceView. The surface callbacks start the preview once the
 * surface exists and restart it when the surface changes. updateCamera swaps in a reopened camera
 * and starts its preview at once only if the surface is already valid. Releasing the camera is
 * left to the owner.
 */
package com.miladex.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.miladex.util.VLog;

import java.io.IOException;

/**
 * Surface that shows the preview of a camera; the camera can be swapped when it is reopened.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private Camera _camera;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        _camera = camera;
        getHolder().addCallback(this);
    }

    public void updateCamera(Camera camera) {
        _camera = camera;
        // Without a valid surface, nothing starts here; surfaceCreated starts the preview later
        // because it reads the new _camera.
        if (getHolder().getSurface().isValid()) {
            startPreview(getHolder());
        }
    }

    private void startPreview(SurfaceHolder holder) {
        try {
            _camera.setPreviewDisplay(holder);
            _camera.startPreview();
        } catch (IOException e) {
            VLog.e("Camera preview failed: %s", e.getMessage());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (holder.getSurface() == null) {
            return;
        }
        // The running preview is stopped first so the display can be set again on the changed
        // surface.
        _camera.stopPreview();
        startPreview(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The activity releases the camera.
    }
}
