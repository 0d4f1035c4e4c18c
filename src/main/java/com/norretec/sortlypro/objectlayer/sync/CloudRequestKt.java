/*
 * Turns one journal cache entry into the JSON body of a cloud request. It copies the entry's
 * identifiers and type fields, and parses its stored new and old state strings into new_state and
 * old_state. Photo and attachment entries send their new state wrapped and drop the old one, other
 * destroy entries with a lastUpdated date send a deleted_at pair, and update entries get every
 * new-state key present in old_state. The result is null when no new state remains.
 */
package com.norretec.sortlypro.objectlayer.sync;

import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.objectlayer.journal.ChangeKind;
import com.norretec.sortlypro.objectlayer.journal.EntityType;

import java.util.Date;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class CloudRequestKt {
    public static final JSONObject getCloudRequestDictionary(com.norretec.sortlypro.objectlayer.model.EntityCache receiver) throws JSONException {
        JSONObject requestJSON = new JSONObject();
        requestJSON.put("id", receiver.getUuid());
        requestJSON.put("version", receiver.getRemoteId());
        requestJSON.put("revision", revisionOf(receiver));
        requestJSON.put("journal_type", receiver.getType());
        requestJSON.put("resource_type", receiver.getTitle());
        requestJSON.put("resource_id", receiver.getCode());
        String newState = receiver.getValue();
        JSONObject parsedNewState = newState != null ? com.norretec.sortlypro.image.StringUtilsKt.parseJsonObject(newState) : null;
        String oldState = receiver.getLabel();
        JSONObject parsedOldState = oldState != null ? com.norretec.sortlypro.image.StringUtilsKt.parseJsonObject(oldState) : null;
        JSONObject oldStateJSON = parsedOldState;
        JSONObject newStateObject = parsedNewState;
        String str = receiver.getTitle();
        EntityType resourceType = EntityType.Companion.fromValue(str);
        boolean supportsAttachment = (resourceType == EntityType.Photo) | (resourceType == EntityType.Attachment);
        if (str != null && resourceType != null && supportsAttachment) {
            // Photo and attachment states are sent wrapped under "file" or "image" and need an id and a storage
            if (newStateObject != null) {
                String root = resourceType == EntityType.Attachment ? "file" : "image";
                String recordID = AppHelpersKt.optStringOrDefault(newStateObject, "id", null);
                String storage = AppHelpersKt.optStringOrDefault(newStateObject, "storage", null);
                // A missing id or storage drops the whole request, not just the state.
                if (recordID == null || storage == null) {
                    return null;
                }
                newStateObject = new JSONObject().put(root, newStateObject);
                // For an update the loop below then rebuilds old_state from scratch, so a photo
                // update sends old_state {"image": null}.
                oldStateJSON = null;
            }
        } else if (receiver.getLastUpdated() != null && Intrinsics.areEqual(receiver.getType(), ChangeKind.Destroy.getValue())) {
            Date date = receiver.getLastUpdated();
            // Any parsed states are replaced, so a destroy sends only deleted_at, with JSON null
            // as its old value.
            newStateObject = new JSONObject().put("deleted_at", date != null ? com.norretec.sortlypro.image.DateExtensionsKt.getISO8601String(date) : null);
            oldStateJSON = new JSONObject().put("deleted_at", JSONObject.NULL);
        }
        if (Intrinsics.areEqual(receiver.getType(), ChangeKind.Update.getValue()) && newStateObject != null) {
            if (oldStateJSON == null) {
                oldStateJSON = new JSONObject();
            }
            // Keys missing from the old state are sent as explicit nulls
            Iterator<String> iterator = newStateObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // opt gives null only for a missing key, so a key already holding any value or
                // JSONObject.NULL is kept: new {a:1,b:2} with old {a:0} gives old {a:0,b:null}.
                if (oldStateJSON.opt(key) == null) {
                    oldStateJSON.put(key, JSONObject.NULL);
                }
            }
        }
        JSONObject object = newStateObject;
        // This is null when no new state was stored or parsed and no destroy branch supplied one.
        if (object == null) {
            return null;
        }
        requestJSON.put("new_state", object);
        // JSONObject.NULL keeps old_state in the body as JSON null; put with a Java null would
        // remove the key instead.
        requestJSON.put("old_state", oldStateJSON != null ? oldStateJSON : JSONObject.NULL);
        return requestJSON;
    }

    /**
     * The revision is the lastUpdated time in epoch milliseconds, or 0 when the entry has no date.
     */
    private static final long revisionOf(com.norretec.sortlypro.objectlayer.model.EntityCache cache) {
        Date date = cache.getLastUpdated();
        return date != null ? date.getTime() : 0;
    }
}
