package com.norretec.sortlypro.style

/**
 * The app's colours (ARGB), in one palette. Reach it as ThemeColors.palette or as the
 * ThemeColors.ColorPalette object itself (Java: ThemeColors.palette.getPrimaryColor() or
 * ThemeColors.ColorPalette.getPrimaryColor()). The brand, text and background values match
 * res/values/colors.xml.
 */
object ThemeColors {

    @JvmField
    val palette = ColorPalette

    object ColorPalette {
        private const val brand = 0xFF1A73C8.toInt()
        private const val brandDark = 0xFF0D47A1.toInt()
        private const val white = 0xFFFFFFFF.toInt()
        private const val darkText = 0xFF333333.toInt()
        private const val greyText = 0xFF757575.toInt()
        private const val red = 0xFFD32F2F.toInt()

        @JvmStatic val primaryColor: Int = brand
        @JvmStatic val accentColor: Int = brand
        @JvmStatic val activeColor: Int = brand
        @JvmStatic val linkColor: Int = brand
        @JvmStatic val foregroundColor: Int = brand
        @JvmStatic val backgroundColor: Int = white
        @JvmStatic val lightColor: Int = white
        @JvmStatic val textColor: Int = darkText
        @JvmStatic val defaultTextColor: Int = darkText
        @JvmStatic val darkTextColor: Int = darkText
        @JvmStatic val mutedColor: Int = 0xFF9E9E9E.toInt()
        @JvmStatic val inactiveColor: Int = 0xFFBDBDBD.toInt()
        @JvmStatic val destructiveColor: Int = red
        @JvmStatic val gradientStart: Int = brand
        @JvmStatic val gradientEnd: Int = brandDark
        @JvmStatic val proTipLabelColor: Int = brand
        @JvmStatic val proTipBodyColor: Int = darkText

        // Plan badges: text and background per plan.
        @JvmStatic val freeTextColor: Int = 0xFF616161.toInt()
        @JvmStatic val freeBackgroundColor: Int = 0xFFEEEEEE.toInt()
        @JvmStatic val advancedTextColor: Int = white
        @JvmStatic val advancedBackgroundColor: Int = brand
        @JvmStatic val ultraTextColor: Int = white
        @JvmStatic val ultraBackgroundColor: Int = 0xFF6A1B9A.toInt()
        @JvmStatic val legacyTextColor: Int = greyText

        // Sync status.
        @JvmStatic val successColor: Int = 0xFF2E7D32.toInt()
        @JvmStatic val inProgressColor: Int = 0xFFF9A825.toInt()
        @JvmStatic val failureColor: Int = red

        @JvmStatic fun whiteColor(): Int = white
        @JvmStatic fun hintTextColor(): Int = 0xFF9E9E9E.toInt()
        @JvmStatic fun textSecondary(): Int = greyText
        @JvmStatic fun labelTextColor(): Int = greyText
        @JvmStatic fun surfaceColor(): Int = 0xFFF5F5F5.toInt()
        @JvmStatic fun defaultKeyColor(): Int = greyText
        @JvmStatic fun defaultValueColor(): Int = darkText
        @JvmStatic fun activeBackgroundColor(): Int = brand
        @JvmStatic fun inactiveBackgroundColor(): Int = 0xFFE0E0E0.toInt()

        // Onboarding highlight: the highlighted view is painted over the dimmed screen, and
        // cleared again afterwards.
        @JvmStatic fun overlayColor(): Int = white
        @JvmStatic fun clearColor(): Int = 0x00000000
        @JvmStatic fun addButtonOverlayColor(): Int = white
        @JvmStatic fun addButtonClearColor(): Int = brand
        @JvmStatic fun tooltipColor(): Int = white

        // Quick actions, one colour each.
        @JvmStatic fun move(): Int = 0xFF1E88E5.toInt()
        @JvmStatic fun quantity(): Int = 0xFF43A047.toInt()
        @JvmStatic fun edit(): Int = 0xFFFB8C00.toInt()
        @JvmStatic fun cloneColor(): Int = 0xFF8E24AA.toInt()
        @JvmStatic fun delete(): Int = 0xFFE53935.toInt()
        @JvmStatic fun tags(): Int = 0xFF00897B.toInt()

        /**
         * The text colour of a text style: red for errors, grey for the secondary and placeholder
         * styles, the dark text colour otherwise.
         */
        @JvmStatic fun textColor(style: TextStyle): Int = when (style) {
            TextStyle.Error -> red
            TextStyle.TitleGrey, TextStyle.FloatingPlaceholder, TextStyle.Sid -> greyText
            else -> darkText
        }
    }
}
