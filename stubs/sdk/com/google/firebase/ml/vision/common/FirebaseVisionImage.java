/*
 * Stand-in for Firebase ML Vision's FirebaseVisionImage, which no package registry here serves:
 * a frame handed to the barcode detector stand-in. Only the members the app calls are present.
 */
package com.google.firebase.ml.vision.common;

import android.graphics.Bitmap;

public class FirebaseVisionImage {

    private final Bitmap bitmap;

    private FirebaseVisionImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static FirebaseVisionImage fromBitmap(Bitmap bitmap) {
        // The pixels are copied now: the caller may recycle its bitmap before detection runs.
        return new FirebaseVisionImage(bitmap.copy(Bitmap.Config.ARGB_8888, false));
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
