/*
 * Keeps camera state for the capture screen: which camera faces forward, the flash mode and the
 * torch mode. Each toggle is applied to a CameraView and also returned so the caller can update
 * its UI. One instance is created on first use through companion.getInstance. processPhoto turns a
 * captured file into a bitmap, deletes the file, and offers the bitmap to SelectionManager as a
 * pending photo, reporting the outcome through the completion block.
 */
package com.norretec.sortlypro.tabbar.item.cameralibrary.manager;

import android.content.Context;
import android.graphics.Bitmap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.norretec.sortlypro.image.BitmapUtils;
import com.norretec.sortlypro.tabbar.item.cameralibrary.camera1.CameraView;

import java.io.File;

public final class CameraController {

    public static final CameraControllerCompanion companion = new CameraControllerCompanion(null);
    private static CameraController sharedInstance;

    private int cameraFacing;
    private int torchMode;
    /**
     * Starts at 3, the entry point of the cycle in toggleFlash.
     */
    private int flashMode = 3;

    public static final void setInstance(CameraController instance) {
        sharedInstance = instance;
    }

    public static final CameraController getInstance() {
        return sharedInstance;
    }

    public final int getCameraFacing() {
        return this.cameraFacing;
    }

    public final int toggleFlash(CameraView camera) {
        int newMode;

        // Cycles 3 → 1 → 0 → 3; any other stored value also moves to 3.
        switch (this.flashMode) {
            case 1:
                newMode = 0;
                break;
            case 3:
                newMode = 1;
                break;
            default:
                newMode = 3;
        }

        this.flashMode = newMode;
        if (camera != null) {
            camera.setFlash(this.flashMode);
        }
        return newMode;
    }

    public final void processPhoto(String filePath, Function1<? super Boolean, Unit> completionBlock) {
        Intrinsics.checkParameterIsNotNull(filePath, "filePath");
        Intrinsics.checkParameterIsNotNull(completionBlock, "completionBlock");
        // The file is decoded first because it is deleted just below, whether or not decoding
        // succeeded.
        final Bitmap bitmap = BitmapUtils.decodeFileOriented(filePath, false);

        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
        if (bitmap != null) {
            // A new capture has no id or cloud url yet, only the bitmap.
            PhotosCache photosCache = new PhotosCache(null, null, bitmap);
            // The completion receives true when the limit was reached and the photo was not
            // queued, and false when it was queued.
            SelectionManager.INSTANCE.tryAddPhotoCache(photosCache, new CaptureCallback(completionBlock));
            return;
        }
        // A failed decode also reports false.
        completionBlock.invoke(false);
    }

    public final boolean hasFrontCamera(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        return context.getPackageManager().hasSystemFeature("android.hardware.camera.front");
    }

    public final int getFlashMode() {
        return this.flashMode;
    }

    public final int toggleTorch(CameraView camera) {
        int newMode;

        // Toggles between 0 and 2, and any nonzero value goes to 0; the result is applied through
        // setFlash, like the flash mode.
        if (this.torchMode == 0) {
            newMode = 2;
        } else {
            newMode = 0;
        }
        this.torchMode = newMode;
        if (camera != null) {
            camera.setFlash(this.torchMode);
        }
        return newMode;
    }

    public final boolean hasFlash(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        return context.getPackageManager().hasSystemFeature("android.hardware.camera.flash");
    }

    public final int getTorchMode() {
        return this.torchMode;
    }

    public final void switchCamera(CameraView camera) {
        if (camera != null) {

            int newCameraId = (this.cameraFacing == 0) ? 1 : 0;
            camera.setFacing(newCameraId);
            // The stored facing is read back from the camera rather than set to the requested id,
            // so it follows what the camera actually applied.
            this.cameraFacing = camera.getFacing();
        }
    }

    public static final class CameraControllerCompanion {
        private CameraControllerCompanion() {
        }

        public /* synthetic */ CameraControllerCompanion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Synchronized so that two first calls through the companion create only one instance.
         */
        public final synchronized CameraController getInstance() {
            if (CameraController.getInstance() == null) {
                CameraController.setInstance(new CameraController());
            }
            return CameraController.getInstance();
        }
    }
}
