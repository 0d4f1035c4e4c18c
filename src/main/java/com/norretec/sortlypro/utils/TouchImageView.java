package com.norretec.sortlypro.utils;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * An ImageView that zooms with a pinch (1x to 4x) and resets with a double tap, unless its zoom
 * mode is DISABLE. A plain tap still reaches the click listener.
 */
public class TouchImageView extends AppCompatImageView {

    public enum ZoomMode {
        ENABLE,
        DISABLE
    }

    private static final float MAX_ZOOM = 4f;

    private ZoomMode zoomMode = ZoomMode.ENABLE;
    private float zoom = 1f;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector tapDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setZoom(zoom * detector.getScaleFactor());
                return true;
            }
        });
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                setZoom(zoom > 1f ? 1f : 2f);
                return true;
            }
        });
    }

    /**
     * DISABLE drops any zoom and ignores pinches. resetZoom is kept for callers that pass it; the
     * zoom is reset either way when zooming is disabled.
     */
    public void setZoomMode(ZoomMode mode, boolean resetZoom) {
        zoomMode = mode;
        if (mode == ZoomMode.DISABLE || resetZoom) {
            setZoom(1f);
        }
    }

    public ZoomMode getZoomMode() {
        return zoomMode;
    }

    public float getCurrentZoom() {
        return zoom;
    }

    private void setZoom(float value) {
        zoom = Math.max(1f, Math.min(MAX_ZOOM, value));
        setScaleX(zoom);
        setScaleY(zoom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (zoomMode == ZoomMode.DISABLE) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        tapDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
