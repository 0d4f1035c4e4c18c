/*
 * Stand-in for Firebase ML Vision's FirebaseVisionBarcode, which no package registry here serves:
 * one code found in a frame by the detector stand-in (decoded by ZXing). Only the members the app
 * calls are present; the format constants keep the SDK's values.
 */
package com.google.firebase.ml.vision.barcode;

import android.graphics.Rect;

public class FirebaseVisionBarcode {

    public static final int FORMAT_UNKNOWN = -1;
    public static final int FORMAT_ALL_FORMATS = 0;
    public static final int FORMAT_CODE_128 = 1;
    public static final int FORMAT_CODE_39 = 2;
    public static final int FORMAT_CODE_93 = 4;
    public static final int FORMAT_CODABAR = 8;
    public static final int FORMAT_DATA_MATRIX = 16;
    public static final int FORMAT_EAN_13 = 32;
    public static final int FORMAT_EAN_8 = 64;
    public static final int FORMAT_ITF = 128;
    public static final int FORMAT_QR_CODE = 256;
    public static final int FORMAT_UPC_A = 512;
    public static final int FORMAT_UPC_E = 1024;
    public static final int FORMAT_PDF417 = 2048;
    public static final int FORMAT_AZTEC = 4096;

    private final int format;
    private final String rawValue;
    private final Rect boundingBox;

    public FirebaseVisionBarcode(int format, String rawValue, Rect boundingBox) {
        this.format = format;
        this.rawValue = rawValue;
        this.boundingBox = boundingBox;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }

    public String getRawValue() {
        return rawValue;
    }

    /** The value as shown to a user: the decoded text itself. */
    public String getDisplayValue() {
        return rawValue;
    }

    public int getFormat() {
        return format;
    }
}
