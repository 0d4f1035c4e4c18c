/*
 * Describes a syncable item by title, type and key, with JSON output.
 */
package com.norretec.sortlypro.objectlayer.journal;

import org.json.JSONObject;

public interface SyncItem {
    String title();

    String type();

    String syncKey();

    boolean matchesKey(String key);

    JSONObject toJson();
}
