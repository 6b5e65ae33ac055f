/*
 * Drives a camera's preview through the surface callbacks. The preview can start only once the
 * surface exists, so setCamera and surfaceCreated both call startPreview, and surfaceReady decides
 * which of them does the work. Failures are logged, never thrown. The view never opens or releases
 * a camera; that stays with the caller.
 */
package com.ralnelor.fakecall.blackpink.ui;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the preview of the camera it is given; setCamera moves the preview to another camera.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private Camera camera;
    /**
     * True between surfaceCreated and surfaceDestroyed.
     */
    private boolean surfaceReady;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        this.camera = camera;
        getHolder().addCallback(this);
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
        // Before the surface exists, surfaceCreated starts the preview for the camera stored here.
        if (surfaceReady) {
            startPreview();
        }
    }

    private void startPreview() {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e("CameraPreview", "Preview failed: " + e.getMessage());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // After a size or format change, the running preview is stopped before startPreview binds
        // it to the holder again.
        if (camera != null) {
            camera.stopPreview();
        }
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }
}
