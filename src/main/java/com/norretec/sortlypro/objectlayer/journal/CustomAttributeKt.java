/*
 * Extension helpers for custom attribute definitions. They load definitions from the database
 * singleton's attribute DAO, derive each one's type from its label, and decide whether a supplied
 * value counts as filled for that type. They also load a default value stored as a custom
 * attribute value. Listing definitions for one kind widens the filter to also take those marked
 * for both folders and items. isEmpty relies on getAttributeKind, so a null or blank label makes
 * every value count as empty.
 */
package com.norretec.sortlypro.objectlayer.journal;

import com.norretec.sortlypro.objectlayer.cloud.AttributeType;

import kotlin.collections.CollectionsKt;

import com.norretec.sortlypro.objectlayer.NorretecProDB;
import com.norretec.sortlypro.objectlayer.dao.AttributeDao;
import com.norretec.sortlypro.objectlayer.extensions.CustomAttributeDaoKt;
import com.norretec.sortlypro.objectlayer.model.CustomAttributeValue;
import com.norretec.sortlypro.objectlayer.model.CustomField2;

import java.util.Date;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class CustomAttributeKt {

    public static final AttributeDao getCustomAttributeDao(CustomField2.Companion $this$dao) {
        Intrinsics.checkParameterIsNotNull($this$dao, "$this$dao");
        return NorretecProDB.Companion.getInstance().getCustomAttributeDao();
    }

    public static final CustomField2 findCustomAttribute(CustomField2.Companion $this$findCustomAttribute, long id) {
        Intrinsics.checkParameterIsNotNull($this$findCustomAttribute, "$this$findCustomAttribute");
        return getCustomAttributeDao(CustomField2.Companion).findById(id);
    }

    public static final AttributeType getAttributeKind(CustomField2 $this$attributeKind) {
        Intrinsics.checkParameterIsNotNull($this$attributeKind, "$this$attributeKind");
        // A null or blank label yields null without calling fromRawValue.
        String kindName = $this$attributeKind.getLabel();
        return kindName != null && !StringsKt.isBlank(kindName) ? AttributeType.Companion.fromRawValue(kindName) : null;
    }

    public static final List<CustomField2> getCustomAttributes(CustomField2.Companion $this$customAttributes, ObjectKind2 objectKind2) {
        Intrinsics.checkParameterIsNotNull($this$customAttributes, "$this$customAttributes");
        // The filter holds the kind's code and folderAndItem's code 3, so folder queries types [2,
        // 3]. For folderAndItem itself the list holds 3 twice.
        if (objectKind2 != null) {
            return CustomAttributeDaoKt.getCustomAttributesForNodeOfTypes(CustomField2.Companion,
                    CollectionsKt.listOf(new Integer[]{Integer.valueOf(objectKind2.getRawValue()),
                    Integer.valueOf(ObjectKind2.folderAndItem.getRawValue())}));
        }
        return CustomAttributeDaoKt.getCustomAttributesForNode(CustomField2.Companion);
    }

    // Default-argument bridge: bit 0 of the mask means objectKind2 was omitted
    public static List getCustomAttributes$default(CustomField2.Companion companion, ObjectKind2 objectKind2, int defaultMask, Object marker) {
        // When bit 0 is set, objectKind2 is forced to null, so all node attributes come back
        // whatever value was passed.
        if ((defaultMask & 1) != 0) {
            objectKind2 = null;
        }

        return getCustomAttributes(companion, objectKind2);
    }

    public static final boolean isEmpty(CustomField2 $this$isEmpty, Object attributeValue) {
        Intrinsics.checkParameterIsNotNull($this$isEmpty, "$this$isEmpty");
        Intrinsics.checkParameterIsNotNull(attributeValue, "attributeValue");
        // With no type the check stops here and reports empty, whatever the value holds.
        if (getAttributeKind($this$isEmpty) == null) {
            return true;
        }
        AttributeType attributeKind = getAttributeKind($this$isEmpty);
        if (attributeKind != null) {
            switch (attributeKind) {
                case string:
                case text:
                case scanner:
                case email:
                case phone:
                case url:
                    // Text-like kinds count as filled only for a non-empty String, so a single
                    // space is still filled.
                    if (attributeValue instanceof String && ((String) attributeValue).length() > 0) {
                        return false;
                    }
                    break;
                case integer:
                    // Any value whose toString parses as a Long is filled, so both the String 42
                    // and the Integer 42 pass, while 4.2 is empty.
                    if (StringsKt.toLongOrNull(attributeValue.toString()) != null) {
                        return false;
                    }
                    break;
                case float_:
                    // Parsed as a Double from toString, so 4, 4.2 and the String 1e3 are all
                    // filled.
                    if (StringsKt.toDoubleOrNull(attributeValue.toString()) != null) {
                        return false;
                    }
                    break;
                case datetime:
                    // A datetime is filled when it is either a non-empty String or a Date object.
                    if (attributeValue instanceof String && ((String) attributeValue).length() > 0) {
                        return false;
                    }

                    if (attributeValue instanceof Date) {
                        return false;
                    }
                    break;
                case boolean_:
                    // Any Boolean is filled, so false counts as a value.
                    if (attributeValue instanceof Boolean) {
                        return false;
                    }
                    break;
                // Attachment and dropdown kinds always report empty, whatever the value.
                case attachment:
                case dropdown:
                    return true;
                default:
                    break;
            }
        }

        return true;
    }

    public static final CustomAttributeValue getDefaultValue(CustomField2 $this$defaultValue) {
        Intrinsics.checkParameterIsNotNull($this$defaultValue, "$this$defaultValue");
        CustomAttributeValue defaultValue;
        // A positive groupId is used as the id of the CustomAttributeValue to load, while 0 or a
        // negative id gives null without a query.
        if ($this$defaultValue.getGroupId() > 0L) {
            defaultValue = CustomAttributeValueKt.getCustomAttributeDao(CustomAttributeValue.Companion).findById($this$defaultValue.getGroupId());
        } else {
            defaultValue = null;
        }

        return defaultValue;
    }
}
