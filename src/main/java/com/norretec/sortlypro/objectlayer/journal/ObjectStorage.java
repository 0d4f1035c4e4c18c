/*
 * Declares an interface for a stored object that exposes its display name, file, MIME type, row
 * ID, sync token and backing ObjectActivity, with flush, putSetting and an ApiError change
 * listener; a singleton Companion is exposed as a constant.
 */
package com.norretec.sortlypro.objectlayer.journal;

import com.norretec.sortlypro.network.ApiError;
import com.norretec.sortlypro.objectlayer.ObjectActivity;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface ObjectStorage {
    Companion companion = Companion.instance;

    final class Companion {
        static final Companion instance = new Companion();

        private Companion() {
        }
    }

    void flush();

    String getDisplayName();

    File getFile();

    String getMimeType();

    Long getRowId();

    String getSyncToken();

    ObjectActivity getStore();

    void putSetting(String key, String value);

    void setOnChangeListener(Function1<? super ApiError, Unit> listener);
}
