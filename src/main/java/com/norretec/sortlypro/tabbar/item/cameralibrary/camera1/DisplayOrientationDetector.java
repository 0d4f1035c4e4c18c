/*
 * Tracks device orientation and hands each new value to the abstract onDisplayOrientationChanged
 * hook. enable stores the display, starts the sensor listener and reports the display's current
 * rotation mapped through the table. After that, each known sensor reading is passed on unchanged
 * while a display is set. disable stops the listener and clears the display.
 */
package com.norretec.sortlypro.tabbar.item.cameralibrary.camera1;

import android.content.Context;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;

import java.lang.ref.WeakReference;

/**
 * Monitors the value returned from {@link Display#getRotation()}.
 */
abstract class DisplayOrientationDetector {

    /**
     * Maps Surface rotation constants to the value reported on enable: a display at ROTATION_0
     * reports 90, and one at ROTATION_90 reports 0.
     */
    private static final SparseIntArray DISPLAY_ORIENTATIONS = new SparseIntArray();

    static {
        DISPLAY_ORIENTATIONS.put(Surface.ROTATION_0, 90);
        DISPLAY_ORIENTATIONS.put(Surface.ROTATION_90, 0);
        DISPLAY_ORIENTATIONS.put(Surface.ROTATION_180, 270);
        DISPLAY_ORIENTATIONS.put(Surface.ROTATION_270, 180);
    }

    private final OrientationEventListener orientationListener;

    private Display display;

    private int displayOrientation = 0;

    public abstract void onDisplayOrientationChanged(int displayOrientation);

    DisplayOrientationDetector(Context context) {
        orientationListener = new OrientationEventListener(context) {

            private int lastOrientation = -1;

            WeakReference<DisplayOrientationDetector> detectorRef = new WeakReference<>(DisplayOrientationDetector.this);
            @Override
            public void onOrientationChanged(int orientation) {
                Log.d("orientation","orientation--> "+orientation);

                final DisplayOrientationDetector d = detectorRef.get();
                // Readings are dropped when the angle is unknown, before enable or after disable
                // (display is null), or once the detector has been collected.
                if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN ||
                        display == null || d == null) {
                    return;
                }

                d.updateDisplayOrientation(orientation);
            }
        };
    }

    void enable(Display display) {
        this.display = display;
        if (orientationListener != null)
            orientationListener.enable();
        // display must not be null here, since its rotation is read at once.
        updateDisplayOrientation(DISPLAY_ORIENTATIONS.get(display.getRotation()));
    }

    public void disable() {
        if (orientationListener != null)
            orientationListener.disable();
        display = null;
    }

    private void updateDisplayOrientation(int orientation) {
        displayOrientation = orientation;
        onDisplayOrientationChanged(displayOrientation);
    }
}
