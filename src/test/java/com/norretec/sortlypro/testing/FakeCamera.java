package com.norretec.sortlypro.testing;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowTextureView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * The device's camera for tests (@Config(shadows = {FakeCamera.Device.class, FakeCamera.Preview.class})):
 * Robolectric's shadow camera, which also takes a picture (a real JPEG) and focuses at once, and a
 * preview surface that shows the scene: white, or a code drawn with ZXing in its middle.
 */
public final class FakeCamera {
    private static volatile Device current;
    private static volatile String codeText;
    private static volatile BarcodeFormat codeFormat;

    private FakeCamera() {
    }

    /** One back camera; the scene is empty. */
    public static void install() {
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        current = null;
        codeText = null;
    }

    /** Puts a code in front of the camera (null: nothing). */
    public static void show(String text, BarcodeFormat format) {
        codeText = text;
        codeFormat = format;
    }

    /** The camera that is previewing now, or null. */
    public static boolean isPreviewing() {
        Device device = current;
        return device != null && device.isPreviewing() && !device.isReleased();
    }

    /** The sensor hands a preview frame to the app (which then reads the surface). */
    public static void deliverFrame() {
        Device device = current;
        if (device != null && device.isPreviewing() && !device.isReleased()) {
            device.invokePreviewCallback(new byte[1]);
        }
    }

    /**
     * Holds the code in front of the camera until the app has reacted (the condition holds):
     * waits for the preview, then hands it frames.
     */
    public static void scan(String text, BarcodeFormat format, java.util.function.BooleanSupplier reacted) {
        show(text, format);
        Ui.waitFor(FakeCamera::isPreviewing, 5000);
        Ui.pass(400);
        long end = System.currentTimeMillis() + 10000;
        while (!reacted.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app did not react to the code " + text + "; previewing " + isPreviewing()
                        + ", dialog: " + Ui.dialogText());
            }
            deliverFrame();
            Ui.pass(100);
        }
        show(null, null);
    }

    /** A real JPEG of the given size, one colour. */
    public static byte[] jpeg(int width, int height, int rgb) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return out.toByteArray();
    }

    @Implements(Camera.class)
    public static class Device extends ShadowCamera {
        @RealObject
        private Camera camera;

        @Implementation
        protected void startPreview() {
            super.startPreview();
            current = this;
        }

        @Implementation
        protected void autoFocus(Camera.AutoFocusCallback callback) {
            callback.onAutoFocus(true, camera);
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback postview, Camera.PictureCallback jpeg) {
            if (jpeg != null) {
                jpeg.onPictureTaken(FakeCamera.jpeg(64, 48, 0x3366aa), camera);
            }
        }
    }

    @Implements(TextureView.class)
    public static class Preview extends ShadowTextureView {
        private SurfaceTexture texture;

        @Implementation
        protected boolean isAvailable() {
            return true;
        }

        @Implementation
        protected SurfaceTexture getSurfaceTexture() {
            if (texture == null) {
                texture = new SurfaceTexture(0);
            }
            return texture;
        }

        @Implementation
        protected Bitmap getBitmap(Bitmap bitmap) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            java.util.Arrays.fill(pixels, 0xffffffff);
            String text = codeText;
            if (text != null) {
                try {
                    BitMatrix matrix = new MultiFormatWriter().encode(text, codeFormat, width * 3 / 5, height * 3 / 5);
                    int left = (width - matrix.getWidth()) / 2;
                    int top = (height - matrix.getHeight()) / 2;
                    for (int y = 0; y < matrix.getHeight(); y++) {
                        for (int x = 0; x < matrix.getWidth(); x++) {
                            if (matrix.get(x, y)) {
                                pixels[(top + y) * width + left + x] = 0xff000000;
                            }
                        }
                    }
                } catch (WriterException e) {
                    throw new AssertionError(e);
                }
            }
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        }
    }
}
