package com.norretec.sortlypro.objectlayer.journal;

/**
 * Sync operations, each carrying one label that both getRawValue and getDescription return; note
 * that add is labeled "Upload".
 */
public enum SyncOperation {
    add("Upload"),
    update("Update"),
    delete("Delete"),
    get("Get");
    
    private final String rawValue;

    private SyncOperation(String str) {
        this.rawValue = str;
    }

    public final String getRawValue() {
        return this.rawValue;
    }

    public final String getDescription() {
        return this.rawValue;
    }
}
