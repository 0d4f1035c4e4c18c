/*
 * Stand-in for Firebase ML Vision's FirebaseVisionBarcodeDetectorOptions, which no package
 * registry here serves: the set of symbologies the detector stand-in looks for. Only the members
 * the app calls are present.
 */
package com.google.firebase.ml.vision.barcode;

public class FirebaseVisionBarcodeDetectorOptions {

    private final int formats;

    private FirebaseVisionBarcodeDetectorOptions(int formats) {
        this.formats = formats;
    }

    /** Bit set of FirebaseVisionBarcode.FORMAT_* values; 0 means every format. */
    public int getBarcodeFormats() {
        return formats;
    }

    public static class Builder {
        private int formats = FirebaseVisionBarcode.FORMAT_ALL_FORMATS;

        public Builder setBarcodeFormats(int format, int... moreFormats) {
            int all = format;
            for (int f : moreFormats) {
                all |= f;
            }
            formats = all;
            return this;
        }

        public FirebaseVisionBarcodeDetectorOptions build() {
            return new FirebaseVisionBarcodeDetectorOptions(formats);
        }
    }
}
