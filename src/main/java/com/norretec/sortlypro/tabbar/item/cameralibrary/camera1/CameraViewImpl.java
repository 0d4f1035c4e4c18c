/*
 * Defines the contract a camera backend fulfils: start binds it to a texture view and returns a
 * success flag, the setters and getters carry facing, flash, autofocus, scan mode and scan area,
 * and takePicture captures. Backends report events back through the Callback passed to the
 * constructor, which they keep for their whole lifetime.
 */
package com.norretec.sortlypro.tabbar.item.cameralibrary.camera1;

import android.graphics.Rect;

import com.norretec.sortlypro.utils.AutoFitTextureView;

abstract class CameraViewImpl {

    /**
     * Subclasses call this to raise camera, preview, capture, barcode and picture events.
     */
    protected final Callback callback;

    CameraViewImpl(Callback callback) {
        this.callback = callback;
    }

    abstract boolean start(AutoFitTextureView textureView);

    abstract void stop();

    abstract boolean isCameraOpened();

    abstract void setCacheDirectory(String cacheDirectory);

    // Sets the current mode of the view
    abstract void setScanMode(boolean isScan);

    abstract void setFacing(int facing);

    abstract int getFacing();

    abstract void setFlash(int flash);

    abstract int getFlash();

    abstract void setAutoFocus(boolean autoFocus);

    abstract boolean getAutoFocus();

    abstract void takePicture();

    abstract void setScanRect(Rect rect);

    abstract void onDisplayOrientationChanged(int displayOrientation);

    abstract int getImageOrientation();

    interface Callback {

        void onCameraOpened();

        void onCameraClosed();

        void onPreviewStarted();

        void onCaptureStarted();

        void onBarcodeDetected(com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode barcode);

        void onPictureTaken(String path);
    }
}
