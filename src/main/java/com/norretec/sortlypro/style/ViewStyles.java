/*
 * Sets a view's background, visibility or text look from the theme through static helpers. Text
 * styling takes a FontType and a color for a TextStyle from shared lookups, then sets typeface,
 * size and color on the label.
 */
package com.norretec.sortlypro.style;

import android.view.View;
import android.widget.TextView;

public final class ViewStyles {

  public static final void updateBGColor(View $this$updateBGColor, boolean isActive) {
    $this$updateBGColor.setBackgroundColor(isActive ? ThemeColors.palette.activeBackgroundColor() : ThemeColors.palette.inactiveBackgroundColor());
  }

  public static final void setVisibility(View $this$isHidden, boolean isVisible, boolean isGone) {
    // Visibility wins over isGone, which only chooses between GONE and INVISIBLE when the view is
    // hidden.
    $this$isHidden.setVisibility(isVisible ? View.VISIBLE : (isGone ? View.GONE : View.INVISIBLE));
  }

  // Defaults isGone to true when bit 2 of the mask is set.
  public static void setVisibility(View view, boolean isVisible, boolean isGone, int i, Object o) {
    // For example, i = 3 gives 3 & 2 = 2, so a hidden view becomes GONE.
    setVisibility(view, isVisible, (i & 2) != 0 ? true : isGone);
  }

  private static final void applyFont(TextView label, FontType fontType, int color) {
    // A null label makes every step here a no-op.
    if (label != null) {
      label.setTypeface(fontType.getTypeface());
    }

    if (label != null) {
      // The float overload of setTextSize reads the size as sp.
      label.setTextSize(fontType.getSize());
    }

    if (label != null) {
      label.setTextColor(color);
    }

  }

  public static final void applyTextStyle(TextView label, TextStyle style) {
    applyFont(label, Typography.instance.forStyle(style), ThemeColors.palette.textColor(style));
  }
}
