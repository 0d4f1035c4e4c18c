package com.norretec.sortlypro.objectlayer.sync;

public final class RecordCleanupKt {
    /**
     * The receiver only selects this extension. The call goes through Photo.Companion.
     */
    public static final void deleteUnlinkedRecords(com.norretec.sortlypro.objectlayer.model.Photo.Companion receiver) {
        com.norretec.sortlypro.objectlayer.journal.PhotoUtilsKt.deleteUnlinkedPhotoCount(com.norretec.sortlypro.objectlayer.model.Photo.Companion);
    }
}
