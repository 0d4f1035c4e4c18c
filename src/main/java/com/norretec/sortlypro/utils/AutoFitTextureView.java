/*
 * A TextureView whose measured size follows a width-to-height ratio set at runtime. setAspectRatio
 * stores the ratio and requests a new layout, and onMeasure then grows one side so that both sides
 * cover the space offered. Until a non-zero ratio is set, it takes the full specified size.
 */
package com.norretec.sortlypro.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.TextureView;

public class AutoFitTextureView extends TextureView {
    private int ratioWidth = 0;
    private int ratioHeight = 0;

    public AutoFitTextureView(Context context) {
        this(context, null);
    }

    public AutoFitTextureView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public AutoFitTextureView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    /**
     * Sets the aspect ratio used when measuring this view.
     * @param width  Width
     * @param height Height
     */
    public void setAspectRatio(int width, int height) {
        // Zero is accepted and switches the ratio off, because onMeasure treats a zero in either
        // part as "no ratio".
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }

        ratioWidth = width;
        ratioHeight = height;

        // Triggers a new onMeasure so the new ratio takes effect.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpecification, int heightSpecification) {
        super.onMeasure(widthSpecification, heightSpecification);
        int width = MeasureSpec.getSize(widthSpecification);
        int height = MeasureSpec.getSize(heightSpecification);
        if (ratioWidth ==  0 || ratioHeight == 0) {
            setMeasuredDimension(width, height);
        } else {
            // The chosen size covers the offered space, so one side can exceed it: 1080x1920 with
            // ratio 4:3 gives 1920 * 4 / 3 = 2560, and since 1080 is not greater, the size is
            // 2560x1920; integer division truncates.
            if (width > (height * ratioWidth / ratioHeight)) {
                setMeasuredDimension(width, width * ratioHeight / ratioWidth);
            } else {
                setMeasuredDimension(height * ratioWidth / ratioHeight, height);
            }
        }


    }

    /**
     * Only applies the background on SDK versions below 24.
     */
    @Override @SuppressWarnings("deprecation")
    public void setBackgroundDrawable(Drawable drawable) {
        // A null drawable is also ignored, so the background cannot be cleared through this
        // method.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && drawable != null) {
            super.setBackgroundDrawable(drawable);
        }
    }
}
