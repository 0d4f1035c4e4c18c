package com.norretec.sortlypro.style;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.MetricAffectingSpan;

import java.util.Objects;

public final class FontType {
  private Typeface typeface;
  private float size;

  public FontType(Typeface typeface, float size) {
    this.typeface = typeface;
    this.size = size;
  }

  public final Typeface getTypeface() {
    return this.typeface;
  }

  public final float getSize() {
    return this.size;
  }

  /**
   * A text span that draws with this typeface. Together with getSecondSpan (the size) it gives a
   * piece of text this font.
   */
  public final MetricAffectingSpan getFirstSpan() {
    final Typeface face = this.typeface;
    return new MetricAffectingSpan() {
      @Override
      public void updateMeasureState(TextPaint textPaint) {
        textPaint.setTypeface(face);
      }

      @Override
      public void updateDrawState(TextPaint textPaint) {
        textPaint.setTypeface(face);
      }
    };
  }

  /**
   * A text span of this size (in dp, like the size given to a text view in sp).
   */
  public final AbsoluteSizeSpan getSecondSpan() {
    return new AbsoluteSizeSpan(Math.round(this.size), true);
  }

  public boolean equals(Object other) {
    if (this != other) {
      if (other instanceof FontType) {
        FontType fontType = (FontType) other;
        // Float.compare rather than == makes NaN sizes equal and 0.0f unequal to -0.0f, matching
        // hashCode's floatToIntBits.
        if (Objects.equals(this.typeface, fontType.typeface) && Float.compare(this.size, fontType.size) == 0) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  public int hashCode() {
    Typeface face = this.typeface;
    // A null typeface hashes as 0, so only the size bits remain.
    return (face != null ? face.hashCode() : 0) * 31 + Float.floatToIntBits(this.size);
  }

  public String toString() {
    return "FontType(typeface=" + this.typeface + ", size=" + this.size + ")";
  }
}
