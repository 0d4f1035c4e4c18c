package com.norretec.sortlypro.objectlayer;

/**
 * The Boolean methods may return null, unlike isStatusReady.
 */
public interface StatusObject {

    boolean isStatusReady();

    Integer getStatusCode();

    Boolean hasStatus();

    Boolean isStatusValid();

    Boolean isStatusVisible();

    void refreshStatus();
}
