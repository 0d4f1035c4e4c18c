/*
 * Stand-in for Firebase ML Vision's entry point (com.google.firebase.ml.vision.FirebaseVision),
 * which no package registry here serves. Only the members the app calls are present; the
 * detector it hands out decodes frames with ZXing (see FirebaseVisionBarcodeDetector).
 */
package com.google.firebase.ml.vision;

import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcodeDetector;
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcodeDetectorOptions;

public class FirebaseVision {

    private static final FirebaseVision INSTANCE = new FirebaseVision();

    private FirebaseVision() {
    }

    public static FirebaseVision getInstance() {
        return INSTANCE;
    }

    public FirebaseVisionBarcodeDetector getVisionBarcodeDetector(FirebaseVisionBarcodeDetectorOptions options) {
        return new FirebaseVisionBarcodeDetector(options);
    }
}
