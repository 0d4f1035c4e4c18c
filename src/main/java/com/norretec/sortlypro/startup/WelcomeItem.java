/*
 * Holds one onboarding page's image resource id and title with value equality: two items are equal
 * when the ids match and the titles match null-safely, and hashCode mixes the same two fields so
 * that equal items hash alike.
 */
package com.norretec.sortlypro.startup;

import kotlin.jvm.internal.Intrinsics;

public final class WelcomeItem {
    private int imageRes;
    private String screenTitle;

    public final int getImageRes() {
        return this.imageRes;
    }

    public final String getScreenTitle() {
        return this.screenTitle;
    }

    public WelcomeItem(int image, String screenTitle) {
        this.imageRes = image;
        this.screenTitle = screenTitle;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof WelcomeItem) {
                WelcomeItem welcomeItem = (WelcomeItem) other;
                if (this.imageRes == welcomeItem.imageRes && Intrinsics.areEqual(this.screenTitle, welcomeItem.screenTitle)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier mix, so imageRes 7 with a null title gives 7 * 31 + 0 =
        // 217.
        int result = this.imageRes * 31;
        String temp = this.screenTitle;
        return result + (temp != null ? temp.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "WelcomeItem(image=" + this.imageRes + ", screenTitle=" + this.screenTitle + ")";
    }
}
