/*
 * Bundles a node with the custom attribute values, photos, tags, alert and previous-state JSON
 * captured for it, as a value object that compares by content. The constructor rejects null lists
 * through Kotlin's parameter checks, while the node, alert and old state may be null. Getters
 * expose only the attribute-value list, photos, alert and old state. The node and tags are read
 * only by equals, hashCode and toString.
 */
package com.norretec.sortlypro.objectlayer.journal;

import com.norretec.sortlypro.objectlayer.model.Node;
import com.norretec.sortlypro.objectlayer.model.Photo;
import com.norretec.sortlypro.objectlayer.model.Tag;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

/**
 * Holds a node together with its captured custom attribute values, photos, tags, alert and
 * previous state JSON.
 */

public final class CaptureNodeValues {
    private Node node;
    private List<CavObject> cavObjectList;
    private List<Photo> photosList;
    private List<Tag> tagsList;
    private AlertObject alertObject;
    private JSONObject oldStateJson;

    /**
     * The constructor checks only the three lists, and it stores each one by reference, so later
     * changes the caller makes to a list show through the getters.
     */
    public CaptureNodeValues(Node node, List<CavObject> cavObjectList, List<Photo> photosList, List<Tag> tagsList, AlertObject alertObject, JSONObject oldStateJson) {
        Intrinsics.checkParameterIsNotNull(cavObjectList, "cavObjectList");
        Intrinsics.checkParameterIsNotNull(photosList, "photosList");
        Intrinsics.checkParameterIsNotNull(tagsList, "tagsList");
        this.node = node;
        this.cavObjectList = cavObjectList;
        this.photosList = photosList;
        this.tagsList = tagsList;
        this.alertObject = alertObject;
        this.oldStateJson = oldStateJson;
    }

    public final List<CavObject> getCavObjectList() {
        return this.cavObjectList;
    }

    public final List<Photo> getPhotosList() {
        return this.photosList;
    }

    public final AlertObject getAlertObject() {
        return this.alertObject;
    }

    public final JSONObject getOldStateJson() {
        return this.oldStateJson;
    }

    @Override
    public int hashCode() {
        // Adds each field's hash, using 0 for null, and multiplies the running sum by 31 before
        // the next field; the last field is only added. If every field but tagsList hashed to 0
        // and tagsList hashed to t, the result would be t*31*31 = 961t.
        Node node = this.node;
        int result = (node != null ? node.hashCode() : 0) * 31;
        List<CavObject> cavObjectList = this.cavObjectList;
        result = (result + (cavObjectList != null ? cavObjectList.hashCode() : 0)) * 31;
        List<Photo> photosList = this.photosList;
        result = (result + (photosList != null ? photosList.hashCode() : 0)) * 31;
        List<Tag> tagsList = this.tagsList;
        result = (result + (tagsList != null ? tagsList.hashCode() : 0)) * 31;
        AlertObject alertObject = this.alertObject;
        result = (result + (alertObject != null ? alertObject.hashCode() : 0)) * 31;
        JSONObject oldStateJson = this.oldStateJson;
        result += oldStateJson != null ? oldStateJson.hashCode() : 0;
        return result;
    }

    @Override
    public boolean equals(Object other) {
        boolean result;
        // The same reference is equal at once. Otherwise the labelled block breaks out to the true
        // result only when all six fields match through Intrinsics.areEqual, which counts two
        // nulls as equal.
        if (this != other) {
            matches: {
                if (other instanceof CaptureNodeValues) {
                    CaptureNodeValues that = (CaptureNodeValues) other;
                    if (Intrinsics.areEqual(this.node, that.node) && Intrinsics.areEqual(this.cavObjectList, that.cavObjectList) && Intrinsics.areEqual(this.photosList, that.photosList) && Intrinsics.areEqual(this.tagsList, that.tagsList) && Intrinsics.areEqual(this.alertObject, that.alertObject) && Intrinsics.areEqual(this.oldStateJson, that.oldStateJson)) {
                        break matches;
                    }
                }

                // Reached when other is not a CaptureNodeValues or any one field differs.
                result = false;
                return result;
            }
        }

        result = true;
        return result;
    }

    @Override
    public String toString() {
        return "CaptureNodeValues(node=" + this.node + ", cavObjectList=" + this.cavObjectList + ", photosList=" + this.photosList + ", tagsList=" + this.tagsList + ", alertObject=" + this.alertObject + ", oldStateJSON=" + this.oldStateJson + ")";
    }
}
