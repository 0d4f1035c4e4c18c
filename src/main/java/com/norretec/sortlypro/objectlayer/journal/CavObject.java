/*
 * Pairs one required custom attribute value with its optional alert, attachment, attribute
 * definition, dropdown record and object id. The constructor rejects a null caValue through
 * Kotlin's parameter check, and every other reference may be null. Equality and hashing take in
 * all six fields, so two wrappers around equal values are unequal if, for example, their alerts
 * differ.
 */
package com.norretec.sortlypro.objectlayer.journal;

import com.norretec.sortlypro.objectlayer.model.Attachment;
import com.norretec.sortlypro.objectlayer.model.CustomAttributeValue;
import com.norretec.sortlypro.objectlayer.model.CustomField2;
import com.norretec.sortlypro.objectlayer.model.Record;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds a custom attribute value together with its alert, attachment, attribute and dropdown option.
 */

public final class CavObject {
    /**
     * The only final field, and it may be null.
     */
    private final String objectId;
    private AlertObject alertObject;
    private Attachment attachment;
    private CustomAttributeValue caValue;
    private CustomField2 customAttribute;
    private Record caDropdownOption;

    /**
     * caValue is checked before any assignment, so a null value fails before a field is set.
     */
    public CavObject(String objectID, AlertObject alertObject, Attachment attachment, CustomAttributeValue caValue, CustomField2 customAttribute, Record caDropdownOption) {
        Intrinsics.checkParameterIsNotNull(caValue, "caValue");
        this.objectId = objectID;
        this.alertObject = alertObject;
        this.attachment = attachment;
        this.caValue = caValue;
        this.customAttribute = customAttribute;
        this.caDropdownOption = caDropdownOption;
    }

    public final String getObjectId() {
        return this.objectId;
    }

    public final AlertObject getAlertObject() {
        return this.alertObject;
    }

    public final Attachment getAttachment() {
        return this.attachment;
    }

    public final CustomAttributeValue getCaValue() {
        return this.caValue;
    }

    public final CustomField2 getCustomAttribute() {
        return this.customAttribute;
    }

    public final Record getCaDropdownOption() {
        return this.caDropdownOption;
    }

    @Override
    public int hashCode() {
        // Adds each field's hash, or 0 for null, and multiplies the running sum by 31 before the
        // next field; the last field is only added. With caValue hashing to h and every other
        // field null, the result is h*31*31 = 961h.
        String objectId = this.objectId;
        int result = (objectId != null ? objectId.hashCode() : 0) * 31;
        AlertObject alertObject = this.alertObject;
        result = (result + (alertObject != null ? alertObject.hashCode() : 0)) * 31;
        Attachment attachment = this.attachment;
        result = (result + (attachment != null ? attachment.hashCode() : 0)) * 31;
        CustomAttributeValue caValue = this.caValue;
        result = (result + (caValue != null ? caValue.hashCode() : 0)) * 31;
        CustomField2 customAttribute = this.customAttribute;
        result = (result + (customAttribute != null ? customAttribute.hashCode() : 0)) * 31;
        Record caDropdownOption = this.caDropdownOption;
        result += caDropdownOption != null ? caDropdownOption.hashCode() : 0;
        return result;
    }

    @Override
    public boolean equals(Object other) {
        boolean result;
        // The same reference is equal at once. Otherwise the labelled block breaks out to true
        // only when the other object is a CavObject and all six fields match through
        // Intrinsics.areEqual, which counts null as equal to null.
        if (this != other) {
            matches: {
                if (other instanceof CavObject) {
                    CavObject that = (CavObject) other;
                    if (Intrinsics.areEqual(this.objectId, that.objectId) && Intrinsics.areEqual(this.alertObject, that.alertObject) && Intrinsics.areEqual(this.attachment, that.attachment) && Intrinsics.areEqual(this.caValue, that.caValue) && Intrinsics.areEqual(this.customAttribute, that.customAttribute) && Intrinsics.areEqual(this.caDropdownOption, that.caDropdownOption)) {
                        break matches;
                    }
                }

                // Reached when other is not a CavObject or any one field differs.
                result = false;
                return result;
            }
        }

        result = true;
        return result;
    }

    @Override
    public String toString() {
        // The text starts with CAVObject and objectID, spelled differently from the class and
        // field names.
        return "CAVObject(objectID=" + this.objectId + ", alertObject=" + this.alertObject + ", attachment=" + this.attachment + ", caValue=" + this.caValue + ", customAttribute=" + this.customAttribute + ", caDropdownOption=" + this.caDropdownOption + ")";
    }
}
