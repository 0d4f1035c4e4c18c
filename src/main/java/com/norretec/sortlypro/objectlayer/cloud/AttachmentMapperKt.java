/*
 * Builds a CustomAttributeValue from one attachment JSON record, which can arrive in two layouts.
 * A shell record carries a string "id", a numeric "cloud_id" and extra ids and cloud ids, while a
 * plain record carries numeric ids only. Version, scanner code type, attribute value and the
 * attachment kind's key are read in both cases.
 */
package com.norretec.sortlypro.objectlayer.cloud;

import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.objectlayer.model.CustomAttributeValue;

import org.json.JSONObject;

public final class AttachmentMapperKt {
    /**
     * Missing keys fall back to defaults: optLong yields 0 and optStringOrDefault yields the given
     * null. In the shell layout "id" becomes the resource id and "cloud_id" the local id;
     * otherwise "id" is the local id.
     */
    public static final CustomAttributeValue attachmentFromResponse(CustomAttributeValue.Companion $this$responseMapper, JSONObject responseJSON, boolean isShell) {
        CustomAttributeValue metadata = new CustomAttributeValue();
        String attachmentId;
        if (isShell) {
            metadata.setResourceId(AppHelpersKt.optStringOrDefault(responseJSON, "id", null));
            String key;
            metadata.setLocalId(responseJSON.optLong("cloud_id"));
            key = AppHelpersKt.optStringOrDefault(responseJSON, "custom_attribute_id", null);
            metadata.setLabel(key);
            metadata.setSortIndex(AppHelpersKt.optLongOrNull(responseJSON, "custom_attribute_cloud_id"));
            metadata.setMetadata(responseJSON.optJSONObject("attachment_metadata"));
            metadata.setPosition(AppHelpersKt.optLongOrNull(responseJSON, "attachment_cloud_id"));
            attachmentId = AppHelpersKt.optStringOrDefault(responseJSON, "attachment_id", null);
            metadata.setDescription(attachmentId);
            key = AppHelpersKt.optStringOrDefault(responseJSON, "dropdown_option_id", null);
            metadata.setStringValue(key);
            metadata.setServerId(AppHelpersKt.optLongOrNull(responseJSON, "dropdown_option_cloud_id"));
        } else {
            metadata.setLocalId(responseJSON.optLong("id"));
            // Boxing optLong means a missing custom_attribute_id becomes 0 here, while the shell
            // layout uses optLongOrNull for its id fields.
            metadata.setSortIndex(Long.valueOf(responseJSON.optLong("custom_attribute_id")));
            metadata.setPosition(AppHelpersKt.optLongOrNull(responseJSON, "attachment_id"));
            metadata.setMetadata(responseJSON.optJSONObject("metadata"));
        }

        metadata.setRemoteVersion(AppHelpersKt.optLongOrNull(responseJSON, "version"));
        metadata.setScannerCodeType(AppHelpersKt.optStringOrDefault(responseJSON, "scanner_code_type", null));
        metadata.setScannerCode(AppHelpersKt.optStringOrDefault(responseJSON, "attribute_value", null));
        // For the attachment kind the key is "attachment", so the note is that entry's string
        // value. The null check only guards the lookup.
        String keyForKind = AttributeType.attachment.getKeyForKind();
        if (keyForKind != null) {
            metadata.setNote(AppHelpersKt.optStringOrDefault(responseJSON, keyForKind, null));
        }

        return metadata;
    }

    // Bit 2 of the mask selects the default value for isShell
    public static CustomAttributeValue attachmentFromResponse$default(CustomAttributeValue.Companion companion, JSONObject responseJSON, boolean isShell, int mask, Object handler) {
        // With mask 2, isShell becomes false whatever was passed; with mask 0 the passed value
        // stays. handler is not read.
        if ((mask & 2) != 0) {
            isShell = false;
        }

        return attachmentFromResponse(companion, responseJSON, isShell);
    }
}
