/*
 * Runs the legacy android.hardware.Camera API behind CameraViewImpl. It shows a live preview on an
 * AutoFitTextureView, takes JPEG pictures into a cache subdirectory, and can scan barcodes with
 * Firebase ML Vision. start picks the camera for the requested facing and starts a HandlerThread.
 * The camera then opens at once, or later from the surface-texture listener. Opening runs on that
 * thread under cameraLock in a fixed order: open the camera and choose sizes, attach the texture
 * and frame buffers, write parameters, set the display orientation, start the preview, then notify
 * the callback. Scanning is paced by barcodeLock: each preview frame tries to take its single
 * permit to launch a BarcodeTask, and the task gives the permit back when detection ends.
 * takePicture optionally focuses first, and the capturing flag blocks overlapping captures.
 */
package com.norretec.sortlypro.tabbar.item.cameralibrary.camera1;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.util.SparseArrayCompat;
import android.util.Log;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.TextureView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.ml.vision.FirebaseVision;
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode;
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcodeDetector;
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcodeDetectorOptions;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.norretec.sortlypro.utils.AutoFitTextureView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings("ALL")
class Camera1Preview extends CameraViewImpl {

    /**
     * Maps the int flash codes used by setFlash and getFlash (0 to 4) to Camera.Parameters flash
     * mode strings. applyFlashMode looks codes up here and checks them against the camera's
     * supported list.
     */
    private static final SparseArrayCompat<String> FLASH_MODES = new SparseArrayCompat<>();

    static {
        FLASH_MODES.put(0, Camera.Parameters.FLASH_MODE_OFF);
        FLASH_MODES.put(1, Camera.Parameters.FLASH_MODE_ON);
        FLASH_MODES.put(2, Camera.Parameters.FLASH_MODE_TORCH);
        FLASH_MODES.put(3, Camera.Parameters.FLASH_MODE_AUTO);
        FLASH_MODES.put(4, Camera.Parameters.FLASH_MODE_RED_EYE);
    }

    /**
     * Maps a Surface rotation constant to the degrees passed to Parameters.setRotation in
     * onDisplayOrientationChanged; for example ROTATION_0 gives 90 and ROTATION_90 gives 0.
     */
    private static final SparseIntArray ORIENTATIONS = new SparseIntArray();
    static {
        ORIENTATIONS.append(Surface.ROTATION_0, 90);
        ORIENTATIONS.append(Surface.ROTATION_90, 0);
        ORIENTATIONS.append(Surface.ROTATION_180, 270);
        ORIENTATIONS.append(Surface.ROTATION_270, 180);
    }

    private AutoFitTextureView textureView;
    private HandlerThread backgroundThread;
    private Handler backgroundHandler;
    private Camera camera;
    /**
     * Read once in initCamera and then changed in place. Changes reach the camera only through
     * camera.setParameters, which setAutoFocus, setFlash, onDisplayOrientationChanged and
     * applyParameters call.
     */
    private Camera.Parameters parameters;
    /**
     * Requested focus setting, kept while no camera is open so applyParameters can apply it after
     * opening.
     */
    private boolean continuousFocus;
    private boolean previewing;
    /**
     * Key into FLASH_MODES; applyFlashMode may reset it to 0 when neither the requested nor the
     * current mode is supported.
     */
    private int flashMode;
    /**
     * Index of the first camera whose facing matches, or -1 when none does.
     */
    private int cameraId;
    private int facing;
    /**
     * Holds a Surface rotation constant from mapDeviceOrientation (or -1), not degrees.
     */
    private int orientation = 0;
    /**
     * Set together with focusArea by setScanRect; a barcode is reported only if its box center
     * lies inside focusArea, and the one nearest this point wins.
     */
    private Point focusCenter;
    private Context context;
    private String cacheDirName;
    private Rect focusArea;
    private Size pictureSize, previewSize;

    /**
     * One permit shared by the background open and closeCamera, so releasing the camera waits for
     * a permit held by opening.
     */
    private Semaphore cameraLock = new Semaphore(1);
    /**
     * Starts with no permits, so no scan runs until startBackgroundThread adds one. Every release
     * site adds a permit only when none is available, which keeps the count at one or zero.
     */
    private Semaphore barcodeLock = new Semaphore(0);

    private BarcodeTask barcodeTask;

    /**
     * Switched with getAndSet in takePicture2, so a request made while a capture is pending gets
     * onPictureTaken(null) instead of a second takePicture.
     */
    private final AtomicBoolean capturing = new AtomicBoolean(false);
    /**
     * Filled by findCameraId; after a match it describes the chosen camera. Its facing and
     * orientation feed every rotation calculation.
     */
    private final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    private boolean scanEnabled = false;

    /**
     * Scratch list reused by initCamera, first for preview sizes and then for picture sizes; it is
     * cleared before each fill.
     */
    private ArrayList<Size> supportedSizes = new ArrayList<>();
    /**
     * Opens the camera when the texture becomes available and closes it when the texture is
     * destroyed. Returning true lets the TextureView release the SurfaceTexture itself.
     */
    private final TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            openCamera();
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
            closeCamera();
            return true;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        }
    };
    // Barcode format flags handed to the detector
    private final int[] SUPPORTED_FORMATS = {1, 2, 4, 16, 32, 64, 256, 512, 1024, 2048, 4096};

    /**
     * Only stores settings, with continuous focus requested by default; nothing touches the camera
     * until start.
     */
    Camera1Preview(Context context, Callback callback, int flashMode, int facing) {
        super(callback);
        this.context = context;
        this.flashMode = flashMode;
        this.facing = facing;
        this.continuousFocus = true;
    }

    @Override
    boolean start(AutoFitTextureView view) {
        textureView = view;
        findCameraId();
        tryStartPreview();
        return true;
    }

    @Override
    void stop() {
        if (camera != null) camera.stopPreview();
        previewing = false;
        closeCamera();
    }

    @Override
    boolean isCameraOpened() {
        return camera != null;
    }

    @Override
    void setFacing(int facing) {
        if (this.facing == facing) return;
        this.facing = facing;
        if (isCameraOpened()) {
            stop();
            start(textureView);
        }
    }

    @Override
    int getFacing() {
        return facing;
    }

    @Override
    void setAutoFocus(boolean autoFocus) {
        if (continuousFocus == autoFocus) return;
        if (updateFocusMode(autoFocus))
            if (camera != null && parameters != null) camera.setParameters(parameters);
    }

    @Override
    boolean getAutoFocus() {
        if (!isCameraOpened())
            return continuousFocus;
        if (parameters == null)
            return false;
        String focus = parameters.getFocusMode();
        return focus != null && focus.contains("continuous");
    }

    @Override
    void setFlash(int flash) {
        if (flash == flashMode) return;
        if (applyFlashMode(flash))
            if (camera != null && parameters != null) camera.setParameters(parameters);
    }

    @Override
    int getFlash() {
        return flashMode;
    }

    @Override
    int getImageOrientation() {
        return getImageRotation(orientation);
    }

    @Override
    void setScanRect(Rect focusArea) {
        this.focusArea = focusArea;
        focusCenter = new Point(focusArea.centerX(), focusArea.centerY());
    }

    @Override
    void setCacheDirectory(String dir) {
        this.cacheDirName = dir;
    }

    @Override
    void setScanMode(boolean is_raw) {
        this.scanEnabled = is_raw;
    }

    @Override
    void onDisplayOrientationChanged(int displayOrientation) {

        if (orientation == displayOrientation) return;
        // Example: 100 degrees maps to ROTATION_270, and ORIENTATIONS then gives a JPEG rotation
        // of 180.
        int rotation = mapDeviceOrientation(displayOrientation);
        if (orientation != rotation) orientation = rotation;

        if (isCameraOpened()) {
            try {
                parameters.setRotation(ORIENTATIONS.get(rotation));
                camera.setParameters(parameters);
                // The preview is stopped and restarted only on API levels below 14 while
                // previewing.
                boolean needsToStopPreview = previewing && Build.VERSION.SDK_INT < 14;
                if (needsToStopPreview)
                    camera.stopPreview();
                if (needsToStopPreview)
                    camera.startPreview();
            } catch (Exception e) {
                logError(e);
            }
        }
    }

    // Maps a device orientation in degrees to a rotation index, or -1 for negative input
    private int mapDeviceOrientation(int orientation) {
        // The checks run in order. 0 to 45 and above 315 count as upright; above 45 up to 135
        // gives ROTATION_270; above 135 up to 225 is upside down; the rest up to 315 gives
        // ROTATION_90. For the front camera, the upright and upside-down results swap; for example
        // 300 gives ROTATION_90.
        if ((orientation >= 0 && orientation <= 45) || orientation > 315) {
            return (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) ?
                    Surface.ROTATION_180 : Surface.ROTATION_0;
        } else if (orientation > 45 && orientation <= 135) {
            return Surface.ROTATION_270;
        } else if (orientation > 135 && orientation <= 225) {
            return (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) ?
                    Surface.ROTATION_0 : Surface.ROTATION_180;
        } else if (orientation > 225) {
            return Surface.ROTATION_90;
        }
        return -1;
    }

    // Rounds the result up to the next right angle; values above 270 fall back to 90
    private int getDisplayRotation(int displayOrientation) {
        int degrees = 90;
        int value = 0;
        // The front camera's sum is mirrored by (360 - v) % 360. For example, sensor orientation
        // 270 with display 0 gives 270, then 90. A back camera at 90 with display 0 gives 90.
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            value = (cameraInfo.orientation + displayOrientation) % 360;
            value = (360 - value) % 360;
        } else {
            value = (cameraInfo.orientation - displayOrientation + 360) % 360;
        }

        if (value == 0 || value == 90 || value == 180 || value == 270) {
            degrees = value;
        } else if (value > 0 && value <= 90) {
            degrees = 90;
        } else if (value > 90 && value <= 180) {
            degrees = 180;
        } else if (value > 180 && value <= 270) {
            degrees = 270;
        }
        return degrees;
    }

    private int getImageRotation(int displayOrientation) {
        // Example for a back camera with sensor orientation 90: display 0 gives 90, while display
        // 90 adds the sideways 180 and gives 360 % 360 = 0.
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (cameraInfo.orientation + displayOrientation) % 360;
        } else {
            int compensation = 0;
            if (isSideways(displayOrientation)) {
                compensation = 180;
            }
            return (cameraInfo.orientation + displayOrientation + compensation) % 360;
        }
    }

    private boolean isSideways(int displayOrientation) {
        return displayOrientation == 90 || displayOrientation == 270;
    }

    @SuppressLint("NewApi")
    private void configurePreview() {
        try {
            int width = previewSize.getWidth();
            int height = previewSize.getHeight();

            SurfaceTexture texture = textureView.getSurfaceTexture();
            texture.setDefaultBufferSize(width, height);
            camera.setPreviewTexture(texture);

            addCallbackBuffers(width, height);
            camera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {

                WeakReference<Camera1Preview> cameraRef = new WeakReference<>(Camera1Preview.this);

                @Override
                public void onPreviewFrame(final byte[] data, final Camera camera) {
                    final Camera1Preview preview = cameraRef.get();
                    if (preview == null)
                        return;

                    // The buffer goes back to the camera's queue first, before any scan check, so
                    // the camera has a free buffer for later frames; the frame bytes are not read
                    // after this.
                    preview.camera.addCallbackBuffer(data);

                    if (!preview.scanEnabled) return;

                    // Only a frame that wins the permit starts a detection; the others pass by
                    // until the running task gives the permit back. The previous task is cancelled
                    // before it is replaced.
                    if (preview.barcodeLock != null && preview.barcodeLock.tryAcquire(1)) {
                        Log.d("BARCODE-DETECTED", "Lock Acquired");
                        if (preview.barcodeTask != null) {
                            preview.barcodeTask.cancel(true);
                        }
                        preview.barcodeTask = new BarcodeTask(new WeakReference<>(preview));
                        preview.barcodeTask.listener = new BarcodeTask.BarcodeListener() {
                            @Override
                            public void onBarcodeDetected(FirebaseVisionBarcode barcode) {
                                Camera1Preview.this.callback.onBarcodeDetected(barcode);
                            }
                        };
                        preview.barcodeTask.execute();
                    }
                }
            });
        } catch (Exception e) {
            logError(e);
        }
    }

    /**
     * Buffer size is width × height × bits per pixel / 8. For example, 1920×1080 at 12 bits gives
     * 3,110,400 bytes. The loop runs for i = 0 through 5, so it queues six buffers.
     */
    private void addCallbackBuffers(int width, int height) {
        try {
            int format = camera.getParameters().getPreviewFormat();
            int bits_per_pixel = ImageFormat.getBitsPerPixel(format);
            int size = width * height * bits_per_pixel / 8;
            for (int i = 0; i <= 5; i++) {
                byte[] bytes = new byte[size];
                camera.addCallbackBuffer(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the request first so it survives while closed. Returns true only when a camera is
     * open and a mode was written. The fallback order is continuous-picture (only if requested and
     * supported), fixed, infinity, then the first supported mode.
     */
    private boolean updateFocusMode(boolean autoFocus) {
        try {
            continuousFocus = autoFocus;
            if (isCameraOpened()) {
                List<String> modes = parameters.getSupportedFocusModes();
                if (autoFocus && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                } else if (modes.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
                } else if (modes.contains(Camera.Parameters.FOCUS_MODE_INFINITY)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
                } else {
                    parameters.setFocusMode(modes.get(0));
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void saveImage(Context context, byte[] data) {
        // mkdir creates only the last path element, and the file name is a random UUID, so
        // captures never overwrite each other.
        File dir = new File(context.getCacheDir(), cacheDirName);
        if (!dir.exists()) {
            boolean created = dir.mkdir();
            Log.d("Camera1", "Cache Dir Created : " + cacheDirName + " " + created);
        }

        String file_path = dir.getAbsolutePath() + File.separator + UUID.randomUUID().toString() + ".jpg";
        File file = new File(file_path);
        FileOutputStream outputStream = null;
        boolean written = false;
        try {
            outputStream = new FileOutputStream(file);
            outputStream.write(data);
            written = true;
        } catch (IOException e) {
            Log.d("Camera1", e.getLocalizedMessage());
        } finally {
            if (outputStream != null)
                try {
                    outputStream.close();
                } catch (IOException e) {
                    Log.d("Camera1", e.getLocalizedMessage());
                }
            // This runs from finally, so the callback is always told; it receives null when the
            // write failed.
            callback.onPictureTaken(written ? file.getAbsolutePath() : null);
        }
    }

    /**
     * Returns true only when parameters changed. A supported request is applied. Otherwise, if the
     * current mode is also unsupported or no list exists, flash is set off with code 0; if not,
     * nothing changes. Example: asking for torch (2) on a camera without torch while off (0) is
     * current returns false and keeps 0.
     */
    private boolean applyFlashMode(int flash) {
        if (isCameraOpened()) {
            List<String> modes = parameters.getSupportedFlashModes();
            String mode = FLASH_MODES.get(flash);
            if (modes != null && modes.contains(mode)) {
                parameters.setFlashMode(mode);
                flashMode = flash;
                return true;
            }
            String currentMode = FLASH_MODES.get(flashMode);
            if (modes == null || !modes.contains(currentMode)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                flashMode = 0;
                return true;
            }
            return false;
        } else {
            flashMode = flash;
            return false;
        }
    }

    @Override
    void takePicture() {
        if (!isCameraOpened()) return;
        if (getAutoFocus()) {
            if (camera == null) return;
            // Any pending focus run is cancelled before the one-shot autoFocus. The capture
            // proceeds in its callback whether focusing succeeded or not.
            camera.cancelAutoFocus();
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    takePicture2();
                }
            });
        } else {
            takePicture2();
        }
    }

    private void takePicture2() {
        try {
            if (!capturing.getAndSet(true)) {
                callback.onCaptureStarted();
                camera.takePicture(null, null, null, new Camera.PictureCallback() {
                    WeakReference<Camera1Preview> cameraRef = new WeakReference<>(Camera1Preview.this);

                    @Override
                    public void onPictureTaken(final byte[] data, final Camera camera) {
                        final Camera1Preview preview = this.cameraRef.get();
                        if (preview == null) {
                            Camera1Preview.this.callback.onPictureTaken(null);
                            return;
                        }
                        // The flag clears as soon as the JPEG arrives and before saving, so a new
                        // capture may begin while the previous file is still being written.
                        preview.capturing.set(false);
                        // The file write runs on an AsyncTask pool thread, keeping disk IO off the
                        // camera callback.
                        AsyncTask.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    preview.saveImage(preview.context, data);
                                } catch (Exception e2) {
                                    preview.callback.onPictureTaken(null);
                                    e2.printStackTrace();
                                }
                            }
                        });
                        camera.cancelAutoFocus();
                        try {
                            // The Camera API leaves the preview stopped after takePicture, so it
                            // must be restarted here for frames to resume.
                            camera.startPreview();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                });
            } else {
                callback.onPictureTaken(null);
            }
        } catch (Exception e) {
            // Clearing the flag here lets later captures run after a failed takePicture call.
            logError(e);
            capturing.set(false);
            callback.onPictureTaken(null);
        }
    }

    private void logError(Exception e) {
        e.printStackTrace();
        Log.d("Camera1", e.getMessage() == null ? "UNKNOWN CAMERA FAILED" : e.getMessage());
    }

    private void findCameraId() {
        // The first camera whose facing matches wins; cameraInfo keeps the info of the last camera
        // checked.
        int n = Camera.getNumberOfCameras();
        for (int i = 0; i < n; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == facing) {
                cameraId = i;
                return;
            }
        }
        cameraId = -1;
    }

    private void startBackgroundThread() {
        // Any existing thread is stopped and replaced. Adding a barcode permit here is what allows
        // scanning to begin once frames flow.
        if (backgroundHandler != null) {
            stopBackgroundThread();
        }
        backgroundThread = new HandlerThread("CAMERA_BACKGROUND");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
        if (barcodeLock != null && barcodeLock.availablePermits() <= 0) {
            barcodeLock.release();
        }
    }

    private void stopBackgroundThread() {
        try {
            // quitSafely lets already queued work, such as a posted open, finish before join
            // returns, so the caller blocks until then.
            backgroundThread.quitSafely();
            backgroundThread.join();
            backgroundThread = null;
            backgroundHandler = null;
        } catch (Exception e) {
            logError(e);
        }
    }

    private void openCamera() {
        // Any open camera is released first, so at most one camera is held.
        if (null != camera) {
            closeCamera();
        }

        try {
            if (backgroundHandler == null) startBackgroundThread();

            backgroundHandler.post(new Runnable() {
                WeakReference<Camera1Preview> cameraRef = new WeakReference<>(Camera1Preview.this);
                @Override
                public void run() {
                    Camera1Preview preview = cameraRef.get();
                    if (null == preview) {
                        return;
                    }
                    // A permit is released and then one is taken, waiting up to 2.5 seconds; on
                    // timeout the camera is not opened. The permit taken here is kept after
                    // opening.
                    preview.releaseCameraLock();
                    try {
                        if (!preview.cameraLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                            Log.d("Camera1", "Time out waiting to lock camera opening.");
                            return;
                        }
                        // The order matters: initCamera chooses previewSize, configurePreview
                        // needs it, applyParameters writes the sizes, and previewing is set before
                        // startPreview.
                        preview.initCamera();
                        preview.configurePreview();
                        preview.applyParameters();
                        preview.camera.setDisplayOrientation(Camera1Preview.this.getDisplayRotation(Camera1Preview.this.orientation));
                        preview.previewing = true;

                        preview.camera.startPreview();
                        preview.callback.onCameraOpened();
                    } catch (Exception e) {
                        Camera1Preview.this.logError(e);
                    }
                }
            });
        } catch (Exception e) {
            logError(e);
        }
    }

    private void initCamera() {
        // Preview and picture sizes use the same texture-based rule in chooseSize. Exceptions are
        // only printed, so openCamera still runs the later steps, which catch their own failures.
        try {
            camera = Camera.open(cameraId);
            parameters = camera.getParameters();
            supportedSizes.clear();

            for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
                supportedSizes.add(new Size(size.width, size.height));
            }
            previewSize = chooseSize(supportedSizes);

            supportedSizes.clear();
            for (Camera.Size size : parameters.getSupportedPictureSizes()) {
                supportedSizes.add(new Size(size.width, size.height));
            }
            pictureSize = chooseSize(supportedSizes);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void releaseCameraLock() {
        if (cameraLock != null)
            cameraLock.release();
    }

    private void tryStartPreview() {
        // The background thread is started before the open is posted to its handler.
        if (textureView == null) return;
        startBackgroundThread();
        if (textureView.isAvailable()) {
            openCamera();
        } else {
            textureView.setSurfaceTextureListener(surfaceTextureListener);
        }
    }

    private void applyParameters() {
        // In openCamera, previewing is still false here, so the preview is not toggled and starts
        // later. Focus and flash are written into parameters before the single setParameters call.
        try {
            if (previewing) camera.stopPreview();
            parameters.setPreviewSize(previewSize.getWidth(), previewSize.getHeight());
            parameters.setPictureSize(pictureSize.getWidth(), pictureSize.getHeight());
            // orientation holds a rotation index, so it is converted to degrees first.
            parameters.setRotation(getImageRotation(orientation * 90));
            updateFocusMode(continuousFocus);
            applyFlashMode(flashMode);
            camera.setParameters(parameters);
            if (previewing) camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeCamera() {
        // The background thread is joined first, so a pending open finishes before the permit is
        // taken. acquire then waits without a timeout. The frame callback is cleared before
        // release so no frame arrives on a released camera. The finally block returns the permit.
        try {
            stopBackgroundThread();
            if (cameraLock != null) cameraLock.acquire();
            if (null != camera) {
                camera.setPreviewCallbackWithBuffer(null);
                camera.release();
                camera = null;
                callback.onPreviewStarted();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseCameraLock();
        }
    }

    /**
     * Compares by pixel area using long math so large sizes cannot overflow int; only the sign is
     * returned.
     */
    private static class SizeComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareArea((Size) lhs, (Size) rhs);
        }

        public int compareArea(Size lhs, Size rhs) {
            return Long.signum((long) lhs.getWidth() * lhs.getHeight() - (long) rhs.getWidth() * rhs.getHeight());
        }
    }

    /**
     * Picks the smallest-area size covering the texture in both dimensions, with dimensions
     * swapped when isSideways holds. Failing that, it takes the largest smaller size, then the
     * first entry, and returns 1920×1080 for an empty list. Example: for a 1000×700 texture,
     * 1280×720 beats 1920×1080; for a 2000×1200 texture, 1920×1080 wins.
     */
    private Size chooseSize(ArrayList<Size> sizes) {
        ArrayList<Size> smaller = new ArrayList<>();
        ArrayList<Size> larger = new ArrayList<>();
        int tw = textureView.getWidth();
        int th = textureView.getHeight();
        if (isSideways(orientation)) {
            int temp = tw;
            tw = th;
            th = temp;
        }
        for (Size size : sizes) {
            if (size.getWidth() >= tw && size.getHeight() >= th) {
                larger.add(size);
            } else {
                smaller.add(size);
            }
        }
        if (larger.size() > 0) {
            return Collections.min(larger, new SizeComparator());
        } else if (smaller.size() > 0) {
            return Collections.max(smaller, new SizeComparator());
        } else {
            Log.e("Camera1", "Couldn't find any suitable preview size");
            try {
                return sizes.get(0);
            } catch (Exception e) {
                return new Size(1920, 1080);
            }
        }
    }

    /**
     * Holds only a weak reference to the preview. Each task snapshots the TextureView as a bitmap,
     * not the raw frame, and every exit path hands the barcode permit back.
     */
    private static class BarcodeTask extends AsyncTask<Void, Void, Void> {

        private WeakReference<Camera1Preview> cameraRef;
        private BarcodeListener listener;
        private FirebaseVisionBarcodeDetector detector;
        interface BarcodeListener {
            void onBarcodeDetected(FirebaseVisionBarcode barcode);
        }

        BarcodeTask(WeakReference<Camera1Preview> cameraRef) {
            this.cameraRef = cameraRef;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                if (isCancelled()) return null;
                Camera1Preview preview = cameraRef.get();
                if (preview == null) {
                    Log.d("BARCODE-DETECTED", "camera1 NULL");
                    return null;
                }
                if (preview.textureView != null && preview.textureView.isAvailable()) {
                    Bitmap bitmap = preview.textureView.getBitmap();
                    if (bitmap != null) {
                        FirebaseVisionBarcodeDetectorOptions options = new FirebaseVisionBarcodeDetectorOptions.Builder()
                                .setBarcodeFormats(128, preview.SUPPORTED_FORMATS).build();
                        FirebaseVisionImage frame = FirebaseVisionImage.fromBitmap(bitmap);
                        detector = FirebaseVision.getInstance().getVisionBarcodeDetector(options);
                        final Bitmap finalBitmap = bitmap;
                        final WeakReference<Camera1Preview> previewRef = new WeakReference<>(preview);
                        // Detection completes asynchronously, so doInBackground returns before a
                        // result exists. The listeners recycle the bitmap and release the permit.
                        detector.detectInImage(frame).addOnSuccessListener(new OnSuccessListener<List<FirebaseVisionBarcode>>() {
                            @Override
                            public void onSuccess(List<FirebaseVisionBarcode> list) {
                                Log.d("BARCODE-DETECTED", "On Success--->" + list.size());
                                finalBitmap.recycle();
                                Camera1Preview preview = previewRef.get();
                                if (preview != null) {
                                    if (list.size() > 0) {
                                        // Among barcodes whose box center lies inside focusArea,
                                        // keeps the one nearest focusCenter. Example: with center
                                        // (500,500), a box centered at (520,500) at distance 20
                                        // beats one at (600,500) at distance 100.
                                        Double minDistance = Double.MAX_VALUE;
                                        FirebaseVisionBarcode barcode = null;
                                        for (FirebaseVisionBarcode code : list) {
                                            Rect rect = code.getBoundingBox();
                                            if (rect == null) {
                                                continue;
                                            }
                                            Point p1 = preview.focusCenter;
                                            Point p2 = new Point(rect.centerX(), rect.centerY());
                                            if (p1 == null) continue;
                                            Double distance = Math.sqrt(Math.pow(p1.x - p2.x, 2) +
                                                    Math.pow(p1.y - p2.y, 2));
                                            if (distance < minDistance && preview.focusArea.contains(p2.x, p2.y)) {
                                                minDistance = distance;
                                                barcode = code;
                                            }
                                        }
                                        if (barcode != null) {
                                            Log.d("BARCODE-DETECTED-VAL", barcode.getRawValue() + " " + barcode.getFormat());
                                            listener.onBarcodeDetected(barcode);
                                        }
                                    }
                                    // The permit is returned even when nothing matched, so the
                                    // next frame can be scanned.
                                    preview.releaseBarcodeLock();
                                }
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                finalBitmap.recycle();
                                Log.d("BARCODE-DETECTED", "ON Error" + e.getLocalizedMessage());
                                Camera1Preview preview = previewRef.get();
                                if (preview != null) {
                                    preview.releaseBarcodeLock();
                                }
                            }
                        });
                        return null;
                    } else {
                        Log.d("BARCODE-DETECTED", "Bitmap not found");
                    }
                } else {
                    Log.d("BARCODE-DETECTED", "Texture View Not found");
                }
                // Reached when there is no texture or no bitmap; the permit is handed back so
                // later frames can retry.
                preview.releaseBarcodeLock();
            } catch (OutOfMemoryError | Exception e) {
                Camera1Preview failedPreview = cameraRef.get();
                if (failedPreview != null) {
                    failedPreview.releaseBarcodeLock();
                }
                Log.d("BARCODE-DETECTED", e.getMessage());
            }
            return null;
        }

    }

    /**
     * A permit is added only when none is available, so repeated calls never raise the count above
     * one.
     */
    private void releaseBarcodeLock() {
        if (barcodeLock != null && barcodeLock.availablePermits() <= 0) {
            barcodeLock.release();
            Log.d("BARCODE-DETECTED", "Lock Released");
        }
    }

}
