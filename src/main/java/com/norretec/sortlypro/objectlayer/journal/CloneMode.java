/*
 * Two clone modes, with a singleton companion whose getDefault always returns lightClone.
 */
package com.norretec.sortlypro.objectlayer.journal;

public enum CloneMode {
    lightClone,
    deepClone;

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /**
         * Get default clone mode
         */
        public final CloneMode getDefault() {
            return CloneMode.lightClone;
        }
    }
}
