/*
 * Drives a camera through the camera2 API for CameraView. It opens the device, runs a preview into
 * an AutoFitTextureView, saves JPEG stills as cache files and, in scan mode, looks for barcodes in
 * preview frames. start() opens the camera asynchronously on a private background thread. onOpened
 * leads to startPreview, whose session callback applies the focus and flash settings, reports that
 * the preview started and begins the scan loop. Camera callbacks, image results and scan ticks are
 * posted to that thread's handler. Results go back through the callback: onPictureTaken with a
 * file path or null, onBarcodeDetected, and the open, preview and close events.
 */
package com.norretec.sortlypro.tabbar.item.cameralibrary.camera1;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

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
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * CameraViewImpl on the camera2 API. start() returns false when no camera with the wanted facing
 * can be found or opened, and CameraView then falls back to Camera1Preview. Facing 0 is the back
 * camera and 1 the front one; flash 0 off, 1 on, 2 torch, 3 auto, as in Camera1Preview. In scan
 * mode the preview is sampled twice a second and handed to the barcode detector.
 */
@TargetApi(21)
class Camera2Module extends CameraViewImpl {

    private static final String TAG = "Camera2";
    /**
     * The delay between two scan ticks; each tick posts the next one.
     */
    private static final long SCAN_INTERVAL_MS = 500;

    private final Context context;
    private final CameraManager cameraManager;
    private int flash;
    private int facing;
    private boolean scanMode;
    /**
     * On by default, which gives continuous picture focus in applySettings.
     */
    private boolean autoFocus = true;
    private String cacheDirName;
    /**
     * The area codes are looked for in. It is compared directly with the boxes found in the bitmap
     * that TextureView.getBitmap() makes at the view's size. When null, the first code found
     * anywhere is accepted.
     */
    private Rect scanRect;
    /**
     * The last display rotation reported, in degrees; it is read when a still is taken.
     */
    private int displayOrientation;

    private AutoFitTextureView textureView;
    private CameraDevice camera;
    private CameraCaptureSession session;
    private CaptureRequest.Builder previewBuilder;
    /**
     * Receives the JPEG stills and holds a single image, so each picture must be saved and closed
     * before the next one can be acquired.
     */
    private ImageReader imageReader;
    private HandlerThread thread;
    /**
     * The handler of the background thread; camera callbacks, image results and scan ticks run on
     * it. It is null once stop() has run.
     */
    private Handler handler;
    private FirebaseVisionBarcodeDetector detector;
    /**
     * True while the detector works on a frame, so the scan loop does not send a second frame in
     * the meantime.
     */
    private boolean detecting;

    Camera2Module(Callback callback, Context context, int flash, int facing) {
        super(callback);
        this.context = context;
        this.cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        this.flash = flash;
        this.facing = facing;
    }

    private String findCameraId() throws CameraAccessException {
        // Facing 1 asks for a front lens and any other value for a back lens. The first camera id
        // whose LENS_FACING matches is returned, and null means there is none.
        int wanted = facing == 1 ? CameraCharacteristics.LENS_FACING_FRONT : CameraCharacteristics.LENS_FACING_BACK;
        for (String id : cameraManager.getCameraIdList()) {
            Integer lens = cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
            if (lens != null && lens == wanted) {
                return id;
            }
        }
        return null;
    }

    @SuppressLint("MissingPermission")
    @Override
    boolean start(AutoFitTextureView view) {
        textureView = view;
        try {
            // A missing CameraManager is treated like a missing camera, so start returns false.
            String id = cameraManager == null ? null : findCameraId();
            if (id == null) {
                return false;
            }
            // Opening the camera and all later camera work happen on this thread, off the UI
            // thread.
            thread = new HandlerThread("CAMERA2_BACKGROUND");
            thread.start();
            handler = new Handler(thread.getLooper());
            cameraManager.openCamera(id, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice device) {
                    camera = device;
                    callback.onCameraOpened();
                    // The preview starts only here, once the device exists; if the texture is not
                    // ready yet, startPreview returns without doing anything.
                    startPreview();
                }

                @Override
                public void onDisconnected(CameraDevice device) {
                    // A lost or failing device is closed and forgotten, and isCameraOpened then
                    // reports false.
                    device.close();
                    camera = null;
                }

                @Override
                public void onError(CameraDevice device, int error) {
                    Log.d(TAG, "Camera error " + error);
                    device.close();
                    camera = null;
                }
            }, handler);
            // True means the open request was sent; the device itself arrives later in onOpened.
            return true;
        } catch (Exception e) {
            Log.d(TAG, "Camera2 unavailable: " + e.getMessage());
            // Cleans up the background thread that was already started when a later step, such as
            // openCamera, throws.
            stop();
            return false;
        }
    }

    private void startPreview() {
        if (camera == null || textureView == null || !textureView.isAvailable()) {
            return;
        }
        try {
            SurfaceTexture texture = textureView.getSurfaceTexture();
            // The preview buffer is sized to the view, at least 1 x 1, so a view that is not laid
            // out yet still gives a valid size.
            texture.setDefaultBufferSize(Math.max(1, textureView.getWidth()), Math.max(1, textureView.getHeight()));
            Surface surface = new Surface(texture);
            Size[] sizes = cameraManager.getCameraCharacteristics(camera.getId())
                    .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP).getOutputSizes(ImageFormat.JPEG);
            // The largest JPEG size by pixel count is used for stills. The product is taken as a
            // long so that width times height on a large sensor cannot overflow an int.
            Size size = sizes[0];
            for (Size s : sizes) {
                if ((long) s.getWidth() * s.getHeight() > (long) size.getWidth() * size.getHeight()) {
                    size = s;
                }
            }
            // maxImages is 1: each still is fetched with acquireLatestImage and closed in
            // savePicture.
            imageReader = ImageReader.newInstance(size.getWidth(), size.getHeight(), ImageFormat.JPEG, 1);
            imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                @Override
                public void onImageAvailable(ImageReader reader) {
                    savePicture(reader.acquireLatestImage());
                }
            }, handler);
            // Kept in the field because applySettings rebuilds the repeating request from it and
            // takePicture copies its exposure and flash modes.
            previewBuilder = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            previewBuilder.addTarget(surface);
            // Both the preview surface and the still surface must be part of the session, since
            // camera2 only sends requests to surfaces the session was created with.
            final List<Surface> surfaces = Arrays.asList(surface, imageReader.getSurface());
            camera.createCaptureSession(surfaces, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession captureSession) {
                    session = captureSession;
                    // Sets the repeating request, which is what starts frames flowing to the
                    // preview.
                    applySettings();
                    callback.onPreviewStarted();
                    // Scan ticks start with the preview; they run whether or not scan mode is on,
                    // and only look at frames while it is.
                    scheduleScan();
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession captureSession) {
                    Log.d(TAG, "Preview session failed");
                }
            }, handler);
        } catch (Exception e) {
            Log.d(TAG, "Preview failed: " + e.getMessage());
        }
    }

    private void applySettings() {
        if (session == null || previewBuilder == null) {
            return;
        }
        try {
            // Uses continuous-picture focus when autoFocus is set; otherwise focus is switched
            // off.
            previewBuilder.set(CaptureRequest.CONTROL_AF_MODE, autoFocus
                    ? CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE : CaptureRequest.CONTROL_AF_MODE_OFF);
            // Flash 2 (torch) keeps the light on through the flash mode, with plain auto exposure.
            // Otherwise the flash mode is off and the exposure mode decides: 1 always flashes, 3
            // flashes when needed, and 0 or any other value never flashes.
            if (flash == 2) {
                previewBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                previewBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
            } else {
                previewBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                previewBuilder.set(CaptureRequest.CONTROL_AE_MODE, flash == 1 ? CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH
                        : flash == 3 ? CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH : CaptureRequest.CONTROL_AE_MODE_ON);
            }
            // Replaces the running preview request, so a flash or focus change shows at once.
            session.setRepeatingRequest(previewBuilder.build(), null, handler);
        } catch (Exception e) {
            Log.d(TAG, "Settings failed: " + e.getMessage());
        }
    }

    /** Samples the preview for codes while scan mode is on; one detection at a time. */
    private void scheduleScan() {
        if (handler == null) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A closed camera ends the loop, because no further tick is posted.
                if (camera == null) {
                    return;
                }
                // A frame is taken only while scan mode is on and the previous detection has
                // answered.
                if (scanMode && !detecting && textureView != null && textureView.isAvailable()) {
                    detectFrame(textureView.getBitmap());
                }
                // The next tick is posted whether or not this one sent a frame.
                scheduleScan();
            }
        }, SCAN_INTERVAL_MS);
    }

    private void detectFrame(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // The detector is made on first use and kept for later frames.
        if (detector == null) {
            FirebaseVisionBarcodeDetectorOptions options = new FirebaseVisionBarcodeDetectorOptions.Builder()
                    .setBarcodeFormats(FirebaseVisionBarcode.FORMAT_ALL_FORMATS).build();
            detector = FirebaseVision.getInstance().getVisionBarcodeDetector(options);
        }
        // Cleared in both the success and the failure listener, which lets the scan loop send the
        // next frame.
        detecting = true;
        detector.detectInImage(FirebaseVisionImage.fromBitmap(bitmap)).addOnSuccessListener(new OnSuccessListener<List<FirebaseVisionBarcode>>() {
            @Override
            public void onSuccess(List<FirebaseVisionBarcode> codes) {
                detecting = false;
                FirebaseVisionBarcode nearest = null;
                double best = Double.MAX_VALUE;
                // Without a scan rect, the first code that has a bounding box is taken. With one,
                // only codes whose box centre lies inside it count, and the one nearest its centre
                // wins. For a rect from (0,0) to (200,200), a centre at (110,100) is 10 px away
                // and beats one at (150,150), about 71 px away; a centre at (300,100) lies outside
                // and is skipped.
                Point center = scanRect == null ? null : new Point(scanRect.centerX(), scanRect.centerY());
                for (FirebaseVisionBarcode code : codes) {
                    Rect box = code.getBoundingBox();
                    if (box == null) {
                        continue;
                    }
                    if (center == null) {
                        nearest = code;
                        break;
                    }
                    double distance = Math.hypot(center.x - box.centerX(), center.y - box.centerY());
                    if (distance < best && scanRect.contains(box.centerX(), box.centerY())) {
                        best = distance;
                        nearest = code;
                    }
                }
                // Scan mode is checked again because it may have been turned off while the
                // detector was working.
                if (nearest != null && scanMode) {
                    callback.onBarcodeDetected(nearest);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                detecting = false;
            }
        });
    }

    /**
     * Every path answers onPictureTaken exactly once, with a file path or null, and a non-null
     * image is closed in the finally block.
     */
    private void savePicture(Image image) {
        if (image == null) {
            callback.onPictureTaken(null);
            return;
        }
        try {
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            // The whole JPEG sits in the image's first plane.
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            File dir = new File(context.getCacheDir(), cacheDirName == null ? "" : cacheDirName);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // A random name gives each capture its own file.
            File file = new File(dir, UUID.randomUUID().toString() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
            callback.onPictureTaken(file.getAbsolutePath());
        } catch (Exception e) {
            Log.d(TAG, "Saving picture failed: " + e.getMessage());
            callback.onPictureTaken(null);
        } finally {
            image.close();
        }
    }

    @Override
    void stop() {
        if (session != null) {
            // The session is closed before the device that owns it.
            session.close();
            session = null;
        }
        if (camera != null) {
            camera.close();
            camera = null;
            // onCameraClosed is reported only when a device was actually open.
            callback.onCameraClosed();
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        if (thread != null) {
            // quitSafely lets work already due on the thread finish before it stops. A null
            // handler makes scheduleScan return, which ends the scan loop.
            thread.quitSafely();
            thread = null;
            handler = null;
        }
    }

    @Override
    boolean isCameraOpened() {
        return camera != null;
    }

    @Override
    void setCacheDirectory(String cacheDirectory) {
        this.cacheDirName = cacheDirectory;
    }

    @Override
    void setScanMode(boolean isScan) {
        this.scanMode = isScan;
    }

    @Override
    void setFacing(int facing) {
        // Asking for the same facing again changes nothing.
        if (this.facing == facing) {
            return;
        }
        this.facing = facing;
        // An open camera is reopened with the new lens on the same view; a closed one uses the new
        // facing at its next start.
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
    void setFlash(int flash) {
        this.flash = flash;
        // Takes effect on the running preview at once; without a session, the value waits for the
        // next applySettings.
        applySettings();
    }

    @Override
    int getFlash() {
        return flash;
    }

    @Override
    void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
        applySettings();
    }

    @Override
    boolean getAutoFocus() {
        return autoFocus;
    }

    @Override
    void takePicture() {
        // Without an open device, session and reader, the caller still gets an answer: a null
        // path.
        if (camera == null || session == null || imageReader == null) {
            callback.onPictureTaken(null);
            return;
        }
        try {
            CaptureRequest.Builder builder = camera.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            builder.addTarget(imageReader.getSurface());
            // The exposure and flash modes are copied from the preview request, so the still uses
            // the flash setting chosen there.
            builder.set(CaptureRequest.CONTROL_AE_MODE, previewBuilder.get(CaptureRequest.CONTROL_AE_MODE));
            builder.set(CaptureRequest.FLASH_MODE, previewBuilder.get(CaptureRequest.FLASH_MODE));
            // Sets the rotation the JPEG is marked with.
            builder.set(CaptureRequest.JPEG_ORIENTATION, getImageOrientation());
            // The result arrives at the image reader's listener, which saves it.
            session.capture(builder.build(), null, handler);
        } catch (Exception e) {
            Log.d(TAG, "Capture failed: " + e.getMessage());
            callback.onPictureTaken(null);
        }
    }

    @Override
    void setScanRect(Rect rect) {
        this.scanRect = rect;
    }

    @Override
    void onDisplayOrientationChanged(int displayOrientation) {
        this.displayOrientation = displayOrientation;
    }

    @Override
    int getImageOrientation() {
        try {
            if (camera != null) {
                Integer sensor = cameraManager.getCameraCharacteristics(camera.getId()).get(CameraCharacteristics.SENSOR_ORIENTATION);
                if (sensor != null) {
                    // The display rotation is rounded to the nearest multiple of 90, so 80 becomes
                    // 90 and 30 becomes 0. A back sensor at 90 with the device at 90 gives (90 +
                    // 90) % 360 = 180. A front sensor at 270 gives (270 - 90 + 360) % 360 = 180.
                    // Adding 360 keeps the front result from going negative.
                    int device = (displayOrientation + 45) / 90 * 90;
                    return facing == 1 ? (sensor - device + 360) % 360 : (sensor + device) % 360;
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "Orientation unavailable: " + e.getMessage());
        }
        // Without a device or a sensor value, the display rotation itself is returned.
        return displayOrientation;
    }
}
