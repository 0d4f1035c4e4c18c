/*
 * Stand-in for Firebase ML Vision's FirebaseVisionBarcodeDetector, which no package registry here
 * serves. It finds and decodes the codes in each frame with ZXing (com.google.zxing:core) on a
 * worker thread and answers through the real Tasks API (play-services-tasks). Only the members the
 * app calls are present.
 */
package com.google.firebase.ml.vision.barcode;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FirebaseVisionBarcodeDetector {

    private static final Executor DETECTION_EXECUTOR = Executors.newSingleThreadExecutor();

    /** SDK format bit and the ZXing format it stands for, in the same order. */
    private static final int[] SDK_FORMATS = {
            FirebaseVisionBarcode.FORMAT_CODE_128, FirebaseVisionBarcode.FORMAT_CODE_39,
            FirebaseVisionBarcode.FORMAT_CODE_93, FirebaseVisionBarcode.FORMAT_CODABAR,
            FirebaseVisionBarcode.FORMAT_DATA_MATRIX, FirebaseVisionBarcode.FORMAT_EAN_13,
            FirebaseVisionBarcode.FORMAT_EAN_8, FirebaseVisionBarcode.FORMAT_ITF,
            FirebaseVisionBarcode.FORMAT_QR_CODE, FirebaseVisionBarcode.FORMAT_UPC_A,
            FirebaseVisionBarcode.FORMAT_UPC_E, FirebaseVisionBarcode.FORMAT_PDF417,
            FirebaseVisionBarcode.FORMAT_AZTEC};
    private static final BarcodeFormat[] ZXING_FORMATS = {
            BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
            BarcodeFormat.CODABAR, BarcodeFormat.DATA_MATRIX, BarcodeFormat.EAN_13,
            BarcodeFormat.EAN_8, BarcodeFormat.ITF, BarcodeFormat.QR_CODE, BarcodeFormat.UPC_A,
            BarcodeFormat.UPC_E, BarcodeFormat.PDF_417, BarcodeFormat.AZTEC};

    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);

    public FirebaseVisionBarcodeDetector(FirebaseVisionBarcodeDetectorOptions options) {
        int wanted = options.getBarcodeFormats();
        List<BarcodeFormat> formats = new ArrayList<>();
        for (int i = 0; i < SDK_FORMATS.length; i++) {
            if (wanted == FirebaseVisionBarcode.FORMAT_ALL_FORMATS || (wanted & SDK_FORMATS[i]) != 0) {
                formats.add(ZXING_FORMATS[i]);
            }
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    }

    /**
     * In this stub each frame is decoded with ZXing, trying harder, on one worker thread shared by
     * every detector. The Firebase SDK runs its own on-device model instead, so which codes are
     * found, and where, can differ from the real detector.
     */
    public Task<List<FirebaseVisionBarcode>> detectInImage(final FirebaseVisionImage image) {
        return Tasks.call(DETECTION_EXECUTOR, new Callable<List<FirebaseVisionBarcode>>() {
            @Override
            public List<FirebaseVisionBarcode> call() {
                return detect(image.getBitmap());
            }
        });
    }

    private List<FirebaseVisionBarcode> detect(Bitmap bitmap) {
        List<FirebaseVisionBarcode> found = new ArrayList<>();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        Result[] results;
        try {
            results = new GenericMultipleBarcodeReader(reader).decodeMultiple(binary, hints);
        } catch (NotFoundException e) {
            return found;
        }
        for (Result result : results) {
            found.add(new FirebaseVisionBarcode(sdkFormat(result.getBarcodeFormat()), result.getText(), bounds(result)));
        }
        return found;
    }

    private static int sdkFormat(BarcodeFormat format) {
        for (int i = 0; i < ZXING_FORMATS.length; i++) {
            if (ZXING_FORMATS[i] == format) {
                return SDK_FORMATS[i];
            }
        }
        return FirebaseVisionBarcode.FORMAT_UNKNOWN;
    }

    /** The smallest rectangle holding the points ZXing located the code by. */
    private static Rect bounds(Result result) {
        ResultPoint[] points = result.getResultPoints();
        if (points == null || points.length == 0) {
            return null;
        }
        float left = Float.MAX_VALUE, top = Float.MAX_VALUE, right = -Float.MAX_VALUE, bottom = -Float.MAX_VALUE;
        for (ResultPoint point : points) {
            if (point == null) {
                continue;
            }
            left = Math.min(left, point.getX());
            top = Math.min(top, point.getY());
            right = Math.max(right, point.getX());
            bottom = Math.max(bottom, point.getY());
        }
        // For one-dimensional codes ZXing reports points along a single scan line, so in this stub
        // the box can be only a line high, while the SDK's box covers the whole code.
        return new Rect((int) left, (int) top, (int) Math.ceil(right), (int) Math.ceil(bottom));
    }
}
