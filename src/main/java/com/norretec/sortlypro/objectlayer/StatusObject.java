package com.norretec.sortlypro.objectlayer;

/**
 * The company/user status the sync reads. The Boolean methods may return null, unlike isReadOnly.
 */
public interface StatusObject {

    boolean isReadOnly();

    Integer getCompanyId();

    Boolean isMember();

    Boolean isSyncAllowed();

    Boolean isSyncable();

    void resetSyncLock();

    /**
     * True once the first full sync has finished; records are keyed by cloud id from then on.
     */
    Boolean isInitialSyncComplete();

    /**
     * Called when a full sync has finished.
     */
    void markSyncComplete();

    /**
     * True while changes must not be journaled.
     */
    Boolean isJournalingDisabled();

    /**
     * True when the next node fetch must start from scratch.
     */
    Boolean getShouldResetSync();
}
