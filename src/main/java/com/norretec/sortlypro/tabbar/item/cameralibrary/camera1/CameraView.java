package com.norretec.sortlypro.tabbar.item.cameralibrary.camera1;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewCompat;
import android.widget.FrameLayout;

import com.norretec.sortlypro.R;
import com.norretec.sortlypro.utils.AutoFitTextureView;

import java.util.ArrayList;

/**
 * Layout encapsulating a {@link CameraViewImpl}.
 */
@SuppressLint("ViewConstructor")
public class CameraView extends FrameLayout {

    /**
     * Replaced in start() by a Camera1Preview when the first implementation fails to start, so
     * callers must not cache it.
     */
    private CameraViewImpl mImpl;

    /**
     * One bridge outlives any swap of mImpl, so callbacks added before a fallback still get
     * events.
     */
    private CallbackBridge mCallbackBridge;

    // The mode for this barcode detector
    private boolean mScanMode = false;

    private final DisplayOrientationDetector mDisplayOrientationDetector;
    private Activity mActivity;
    /**
     * mFlash and mFacing are passed unchanged to whichever implementation createImpl or the
     * fallback builds.
     */
    private int mFlash = 3;
    private int mFacing = 0;
    private AutoFitTextureView mBackground;

    /**
     * The context must be an Activity; setUp casts it and throws ClassCastException otherwise.
     */
    public CameraView(Context context, int mFlash, int mFacing) {
        super(context);
        this.mFlash = mFlash;
        this.mFacing = mFacing;
        setUp(context);

        // Built after setUp, so mImpl already exists; the null check below only covers calls made
        // while mImpl is unset.
        mDisplayOrientationDetector = new DisplayOrientationDetector(context) {
            @Override
            public void onDisplayOrientationChanged(int displayOrientation) {
                if(mImpl != null)
                    mImpl.onDisplayOrientationChanged(displayOrientation);
            }
        };
    }

    /**
     * Executes the rest of the initializations for the given context.
     *
     * @param context The {@link Context} to base the setup off of.
     */
    private void setUp(Context context) {
        mActivity = (Activity) context;
        // The texture view inside the inflated layout is what every implementation previews into.
        mBackground = (AutoFitTextureView) inflate(mActivity, R.layout.autofit_camera_view, this).findViewById(R.id.texture);
        mCallbackBridge = new CallbackBridge();
        mImpl = createImpl();
        setCacheDirectory();
    }

    private CameraViewImpl createImpl() {
        CameraViewImpl impl;

        // API 21 and below always get Camera1Preview; newer releases try Camera2Module first.
        if (Build.VERSION.SDK_INT <= 21) {
            impl = new Camera1Preview(mActivity, mCallbackBridge, mFlash, mFacing);
        } else {
            impl = new Camera2Module(mCallbackBridge, mActivity, mFlash, mFacing);
        }

        return impl;
    }

    /**
     * Open a camera preview.
     */
    public void start() {

        // A false result means the implementation could not open. Facing, autofocus and flash are
        // then carried over through the saved state into a Camera1Preview.
        if(!mImpl.start(mBackground)){
            // Fallback to camera1
            Parcelable state = onSaveInstanceState();
            mImpl = new Camera1Preview(mActivity,mCallbackBridge, mFlash, mFacing);
            onRestoreInstanceState(state);
            mImpl.start(mBackground);
            // Reapply scanning mode
            setScanMode(mScanMode);
            setCacheDirectory();
        }

    }

    /**
     * Add a new callback.
     *
     * @param callback The {@link Callback} to add.
     */
    public void addCallback(Callback callback) {
        mCallbackBridge.addCallback(callback);
    }

    /**
     * Stop camera preview and release camera resource.
     */
    public void stop() {
        mImpl.stop();
    }

    /**
     * @return True when the {@link #mImpl}'s preview is currently active.
     */
    public boolean isCameraOpened() {
        return mImpl.isCameraOpened();
    }

    /**
     * Points the camera implementation at the photo cache directory.
     */
    public void setCacheDirectory() {
        mImpl.setCacheDirectory("NorretecProCachePhotos");
    }

    public void takePicture() {
        mImpl.takePicture();
    }

    public boolean getAutoFocus() {
        return mImpl.getAutoFocus();
    }

    public int getFacing() {
        return mImpl.getFacing();
    }

    public int getFlash() {
        return mImpl.getFlash();
    }

    public int getImageOrientation() {
        return mImpl.getImageOrientation();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            // The detector gets the display this view is attached to and reports its rotation at
            // once.
            if (mDisplayOrientationDetector != null)
                mDisplayOrientationDetector.enable(ViewCompat.getDisplay(this));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (!isInEditMode()) {
            // Stopped before super, while the view is still attached, so no orientation events
            // reach a detached view.
            if (mDisplayOrientationDetector != null)
                mDisplayOrientationDetector.disable();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Any other state, including the base empty state, goes straight to the superclass.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        setFacing(ss.facing);
        setAutoFocus(ss.autoFocus);
        setFlash(ss.flash);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState state = new SavedState(super.onSaveInstanceState());
        state.facing = getFacing();
        state.autoFocus = getAutoFocus();
        state.flash = getFlash();
        return state;
    }

    /**
     * Autofocus is always enabled; the argument is ignored.
     */
    public void setAutoFocus(boolean AutoFocus) {
        mImpl.setAutoFocus(true);
    }

    /**
     * Chooses camera by the direction it faces.
     *
     * @param facing The camera facing.
     */
    public void setFacing(int facing) {
        // Kept here as well, so a Camera1 fallback opens the same camera.
        mFacing = facing;
        mImpl.setFacing(facing);
    }

    public void setFlash(int flash) {
        mImpl.setFlash(flash);
    }

    // Our barcode specific methods

    /**
     * Sets the scan mode which determines whether the view will look to scan barcodes or not.
     * Default value is false.
     *
     * @param isScan whether we are scanning or not
     */
    public void setScanMode(boolean isScan) {
        // Stored so start() can reapply it after a fallback.
        this.mScanMode = isScan;

        mImpl.setScanMode(isScan);
    }

    public void setScanRect(Rect rect) {
        mImpl.setScanRect(rect);
    }

    /**
     * The parcel layout is int facing, byte autoFocus (1 or 0), int flash. Reads and writes must
     * keep this order.
     */
    protected static class SavedState extends BaseSavedState {

        int facing;
        boolean autoFocus;
        int flash;

        public SavedState(Parcel source) {
            super(source);
            facing = source.readInt();
            autoFocus = source.readByte() != 0;
            flash = source.readInt();
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(facing);
            out.writeByte((byte) (autoFocus ? 1 : 0));
            out.writeInt(flash);
        }

        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

    }

    /**
     * Fans each implementation event out to every added callback, in the order they were added.
     */
    private class CallbackBridge implements CameraViewImpl.Callback {

        private final ArrayList<Callback> mCallbacks = new ArrayList<>();

        @Override
        public void onCameraOpened() {
            for (Callback callback : mCallbacks) {
                callback.onCameraOpened(CameraView.this);
            }
        }

        @Override
        public void onBarcodeDetected(com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode barcode) {
            for (Callback callback : mCallbacks) {
                callback.onBarcodeDetected(barcode);
            }
        }

        public void addCallback(Callback callback) {
            // There is no removal, and a callback added twice is called twice.
            mCallbacks.add(callback);
        }

        @Override
        public void onPictureTaken(String path) {
            for (Callback callback : mCallbacks) {
                callback.onPictureTaken(CameraView.this, path);
            }
        }

        @Override
        public void onPreviewStarted() {
            for (Callback callback : mCallbacks) {
                callback.onPreviewStarted(CameraView.this);
            }
        }

        @Override
        public void onCameraClosed() {
            for (Callback callback : mCallbacks) {
                callback.onCameraClosed();
            }
        }

        @Override
        public void onCaptureStarted() {
            for (Callback callback : mCallbacks) {
                callback.onCaptureStarted(CameraView.this);
            }
        }
    }

    /**
     * Every method is a no-op by default, so subclasses override only the events they need.
     */
    public static abstract class Callback {

        /**
         * Called when camera is opened.
         *
         * @param camera The camera view which opened.
         */
        public void onCameraOpened(CameraView camera) {
        }

        /**
         * Called when the preview has started.
         *
         * @param camera The camera view.
         */
        public void onPreviewStarted(CameraView camera) { /* Preview started*/ }

        /**
         * Called when camera is closed.
         */
        public void onCameraClosed() {
        }

        /**
         * Called when a picture capture begins.
         *
         * @param camera The camera view.
         */
        public void onCaptureStarted(CameraView camera) {
        }

        /**
         * Called when a barcode is detected.
         *
         * @param barcode the barcode
         */
        public void onBarcodeDetected(com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode barcode) {
        }

        /**
         * Called when a picture is taken.
         *
         * @param camera The camera view.
         * @param data   The path of the picture.
         */
        public void onPictureTaken(CameraView camera, String data) {
        }

    }

}
