/*
 * Thin wrappers that insert, update and delete Attachment2 rows through the image DAO from
 * ImageKt, returning whatever that DAO returns.
 */
package com.norretec.sortlypro.objectlayer.extensions;

import android.database.sqlite.SQLiteConstraintException;

import com.norretec.sortlypro.objectlayer.journal.ImageKt;
import com.norretec.sortlypro.objectlayer.model.Attachment2;

public final class RecordExtensionsKt {
    /**
     * A constraint failure on insert yields null instead of an exception; otherwise the DAO's
     * inserted id is returned.
     */
    public static final Long createRecord(Attachment2 $receiver) {
        try {
            return ImageKt.getImageDao(Attachment2.Companion).insert($receiver);
        } catch (SQLiteConstraintException unused) {
            return null;
        }
    }

    public static final int updateRecord(Attachment2 $receiver) {
        return ImageKt.getImageDao(Attachment2.Companion).update($receiver);
    }

    public static final int deleteRecord(Attachment2 $receiver) {
        return ImageKt.getImageDao(Attachment2.Companion).delete($receiver);
    }
}
