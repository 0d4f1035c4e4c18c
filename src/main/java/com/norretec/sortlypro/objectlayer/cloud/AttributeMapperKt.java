/*
 * Maps server JSON for custom attributes into local records and stores default values against
 * them. attributeFromResponse copies JSON fields into a new CustomField2 through setters whose
 * names often differ from the JSON keys. linkDefaultValue takes such an attribute, creates and
 * links a CustomAttributeValue if none exists, and stores the default in the field that matches
 * the attribute's kind. The kind is read from the attribute's label.
 * getLastAttributeUpdatedAtSeconds turns the stored last update time of the attribute DAO into
 * seconds.
 */
package com.norretec.sortlypro.objectlayer.cloud;

import kotlin.text.StringsKt;


import com.norretec.sortlypro.image.DateExtensionsKt;
import com.norretec.sortlypro.image.StringUtilsKt;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.objectlayer.extensions.CustomAttributeDaoKt;
import com.norretec.sortlypro.objectlayer.extensions.CustomAttributeValueDaoKt;
import com.norretec.sortlypro.objectlayer.journal.CustomAttributeKt;
import com.norretec.sortlypro.objectlayer.model.CustomAttributeValue;
import com.norretec.sortlypro.objectlayer.model.CustomField2;
import com.norretec.sortlypro.objectlayer.model.Record;

import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class AttributeMapperKt {
    public static final double getLastAttributeUpdatedAtSeconds(CustomField2.Companion $this$lastAttributeUpdatedAt) {
        long updatedAtMillis = CustomAttributeKt.getCustomAttributeDao($this$lastAttributeUpdatedAt).getLastUpdatedAt();
        // Millis are divided by 1000 to give fractional seconds, e.g. 1500 gives 1.5; zero or a
        // negative value gives 0.0.
        return updatedAtMillis > (long) 0 ? (double) updatedAtMillis / 1000.0 : 0.0;
    }

    /**
     * In the shell layout the string "id" goes to valueText and "cloud_id" to the remote id;
     * otherwise the numeric "id" is the remote id. Absent numbers and flags default to 0 or false.
     */
    public static final CustomField2 attributeFromResponse(CustomField2.Companion $this$responseMapper, JSONObject responseJSON, boolean isShell) {
        String stringValue;
        CustomField2 attribute = new CustomField2();
        long remoteId;
        if (isShell) {
            stringValue = AppHelpersKt.optStringOrDefault(responseJSON, "id", null);
            attribute.setValueText(stringValue);
            remoteId = responseJSON.optLong("cloud_id");
        } else {
            remoteId = responseJSON.optLong("id");
        }

        attribute.setRemoteId(remoteId);
        stringValue = AppHelpersKt.optStringOrDefault(responseJSON, "name", null);
        attribute.setDefaultValue(stringValue);

        stringValue = AppHelpersKt.optStringOrDefault(responseJSON, "kind", null);
        // The attribute's "kind" is stored as its label, and linkDefaultValue later reads that
        // label to pick the storage field.
        attribute.setLabel(stringValue);

        stringValue = AppHelpersKt.optStringOrDefault(responseJSON, "entity_class", null);
        attribute.setName(stringValue);

        // The flags are copied as written here: "required" sets visible, and further down
        // "reminder" sets required.
        attribute.setVisible(responseJSON.optBoolean("required"));
        attribute.setPosition(responseJSON.optInt("position"));

        stringValue = AppHelpersKt.optStringOrDefault(responseJSON, "placeholder", null);
        attribute.setUnit(stringValue);

        stringValue = AppHelpersKt.optStringOrDefault(responseJSON, "postfix", null);
        attribute.setFormat(stringValue);

        attribute.setSearchable(responseJSON.optBoolean("searchable"));
        attribute.setParentId(responseJSON.optLong("company_id"));
        attribute.setRequired(responseJSON.optBoolean("reminder"));

        stringValue = AppHelpersKt.optStringOrDefault(responseJSON, "reminder_type", null);
        // extra is assigned again at the end of the method from default_dropdown_option_id, and
        // that later call replaces this value even when it is null.
        attribute.setExtra(stringValue);

        stringValue = AppHelpersKt.optStringOrDefault(responseJSON, "reminder_interval", null);
        attribute.setOptions(stringValue);

        // optInt gives 0 for a missing key, so maxLength is never null here.
        attribute.setMaxLength(Integer.valueOf(responseJSON.optInt("applicable_for_filter_key")));

        stringValue = AppHelpersKt.optStringOrDefault(responseJSON, "created_at", null);
        // Parsing is attempted only when the string is present; otherwise the date stays null.
        attribute.setCreatedAt(stringValue != null ? StringUtilsKt.parseDate(stringValue) : null);

        stringValue = AppHelpersKt.optStringOrDefault(responseJSON, "updated_at", null);
        attribute.setUpdatedAt(stringValue != null ? StringUtilsKt.parseDate(stringValue) : null);

        // isNull is true for both a missing key and JSON null, so value is left untouched in those
        // cases; otherwise the raw object is stored as it is.
        if (!responseJSON.isNull("default_value")) {
            attribute.setValue(responseJSON.opt("default_value"));
        }

        attribute.setChoices(responseJSON.optJSONArray("dropdown_options"));

        stringValue = AppHelpersKt.optStringOrDefault(responseJSON, "default_dropdown_option_id", null);
        attribute.setExtra(stringValue);
        return attribute;
    }

    /**
     * Does nothing when defaultVal is null. If the insert of a new value returns null, the method
     * returns early, so neither the attribute link nor the default is saved.
     */
    public static final void linkDefaultValue(CustomField2 $this$linkDefault, CustomAttributeValue attVal, Object defaultVal) {
        if (defaultVal != null) {
            CustomField2 att = $this$linkDefault;
            CustomAttributeValue val = attVal;
            if (attVal == null) {
                // No value linked yet: create and store one, then point the attribute at it
                val = new CustomAttributeValue();
                val.setActive(true);
                val.setLabel($this$linkDefault.getValueText());
                // The new value records the attribute's local id in its version field, and the
                // attribute records the inserted value's id as its groupId.
                val.setVersion(Long.valueOf($this$linkDefault.getLocalId()));
                Long insertedId = CustomAttributeValueDaoKt.insertCustomAttributeValue(val);
                if (insertedId == null) {
                    return;
                }
                long localId = insertedId;
                val.setLocalId(localId);
                att.setGroupId(localId);
                CustomAttributeDaoKt.updateCustomAttribute($this$linkDefault);
            }

            String type = $this$linkDefault.getLabel();
            // All six text-like kinds store the default's string form unchanged.
            if (Intrinsics.areEqual(type, AttributeType.string.getRawValue()) || Intrinsics.areEqual(type, AttributeType.text.getRawValue()) || Intrinsics.areEqual(type, AttributeType.scanner.getRawValue()) || Intrinsics.areEqual(type, AttributeType.phone.getRawValue()) || Intrinsics.areEqual(type, AttributeType.url.getRawValue()) || Intrinsics.areEqual(type, AttributeType.email.getRawValue())) {
                val.setAttachmentName(defaultVal.toString());
            } else if (Intrinsics.areEqual(type, AttributeType.integer.getRawValue())) {
                // toLongOrNull turns "12" into 12, while "12.5" or "abc" give null.
                val.setDisplayOrder(StringsKt.toLongOrNull(defaultVal.toString()));
            } else if (Intrinsics.areEqual(type, AttributeType.float_.getRawValue())) {
                val.setNumericValue(StringsKt.toDoubleOrNull(defaultVal.toString()));
            } else if (Intrinsics.areEqual(type, AttributeType.boolean_.getRawValue())) {
                // parseBoolean yields true only for "true" in any letter case; every other string
                // gives false.
                val.setDirty(Boolean.valueOf(Boolean.parseBoolean(defaultVal.toString())));
            } else {
                if (Intrinsics.areEqual(type, AttributeType.datetime.getRawValue())) {
                    Date date = DateExtensionsKt.parseDate(defaultVal.toString());
                    // An unparsable date leaves createdDate null; a parsed date is passed through
                    // fixTimeToUTC9AM first.
                    val.setCreatedDate(date != null ? DateExtensionsKt.fixTimeToUTC9AM(date) : null);
                } else if (Intrinsics.areEqual(type, AttributeType.dropdown.getRawValue())) {
                    // A dropdown default must be a Record; any other object leaves updatedAt null.
                    Record dropdown = (Record) (!(defaultVal instanceof Record) ? null : defaultVal);
                    // updatedAt holds the dropdown option id.
                    val.setUpdatedAt(dropdown != null ? Long.valueOf(dropdown.getLocalId()) : null);
                }
            }

            // Saved for every kind, including kinds that matched no branch above and so changed
            // nothing.
            CustomAttributeValueDaoKt.updateCustomAttributeValue(val, false, false);
        }

    }
}
