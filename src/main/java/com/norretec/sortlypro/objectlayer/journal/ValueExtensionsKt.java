/*
 * Static helpers on TransactionValue copy values between a transaction value and nodes, custom
 * attribute values and transactions, and keep lists of a node's photos and tags. setValue writes
 * an attribute value into the slot chosen by the field's attribute kind, and anyValue reads the
 * same slot back by that kind. createNewValue and createOldValue persist a value linked to a
 * transaction. setNodePhotos and setNodeTags each store three parallel delimited strings of
 * resource IDs, object IDs and cloud IDs. updateCloudIDsIfNecessary dispatches on class type,
 * finds an object ID's position and writes the cloud ID at that same position before saving the
 * row.
 */
package com.norretec.sortlypro.objectlayer.journal;

import com.norretec.sortlypro.objectlayer.cloud.AttributeType;

import kotlin.text.StringsKt;

import android.database.sqlite.SQLiteConstraintException;

import com.norretec.sortlypro.image.DateExtensionsKt;
import com.norretec.sortlypro.image.StringUtilsKt;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.objectlayer.NorretecProDB;
import com.norretec.sortlypro.objectlayer.dao.CloudDao;
import com.norretec.sortlypro.objectlayer.extensions.TransactionValueUtilsKt;
import com.norretec.sortlypro.objectlayer.model.CustomAttributeValue;
import com.norretec.sortlypro.objectlayer.model.CustomField2;
import com.norretec.sortlypro.objectlayer.model.Node;
import com.norretec.sortlypro.objectlayer.model.Photo;
import com.norretec.sortlypro.objectlayer.model.Tag;
import com.norretec.sortlypro.objectlayer.model.Transaction;
import com.norretec.sortlypro.objectlayer.model.TransactionValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ValueExtensionsKt {
    /**
     * The receiver is ignored; the DAO always comes from the shared database instance, so this
     * works as a companion-style accessor.
     */
    public static final CloudDao getDao(TransactionValue.Companion $receiver) {
        return NorretecProDB.Companion.getInstance().getResourceDao();
    }

    /**
     * The node's object ID goes into both valueUnit and text, and its revision goes into
     * orderIndex. updateNodeCloudIDsIfNecessary later matches on text and overwrites orderIndex. A
     * null node yields a value whose four fields are all null.
     */
    public static final TransactionValue value(TransactionValue.Companion $receiver, Node node) {
        TransactionValue v = new TransactionValue();
        Long l = null;
        v.setValueUnit(node != null ? node.getObjectId() : null);
        v.setText(node != null ? node.getObjectId() : null);
        if (node != null) {
            l = Long.valueOf(node.getRevision());
        }
        v.setOrderIndex(l);
        v.setValueText(node != null ? node.getName() : null);
        return v;
    }

    /**
     * Reads back the stored value for the transaction's unit. The unit must split into exactly one
     * non-empty part; a null transaction, a null unit, or zero or several parts return null. For
     * example, unit "price" returns the amount.
     */
    public static final Object anyValue(TransactionValue $receiver, Transaction inputValue, CustomField2 field) {
        Object obj = null;
        String unit;
        List parts = inputValue != null && (unit = inputValue.getUnit()) != null
                ? StringUtilsKt.splitNonEmpty(unit) : null;
        if (inputValue == null || ((parts != null && parts.isEmpty()) || parts == null || parts.size() != 1)) {
            return null;
        }
        String str = (String) parts.get(0);
        // Built-in names are checked before any custom field. "name", "notes" and any unit
        // starting with "Label 1" or "Label 2" (case-sensitive) all read the unit slot.
        if (Intrinsics.areEqual((Object) str, (Object) "name")) {
            obj = $receiver.getUnit();
        } else if (Intrinsics.areEqual((Object) str, (Object) "price")) {
            obj = $receiver.getAmount();
        } else if (Intrinsics.areEqual((Object) str, (Object) "notes")) {
            obj = $receiver.getUnit();
        } else if (str != null && StringsKt.startsWith(str, "Label 1", false)) {
            obj = $receiver.getUnit();
        } else if (str != null && StringsKt.startsWith(str, "Label 2", false)) {
            obj = $receiver.getUnit();
        } else if (field != null) {
            AttributeType attributeKind = CustomAttributeKt.getAttributeKind(field);
            if (attributeKind == null) {
                return obj;
            }
            switch (attributeKind) {
                case string:
                case text:
                case scanner:
                case phone:
                case url:
                case email:
                    obj = $receiver.getUnit();
                    break;
                case integer:
                    obj = $receiver.getItemId();
                    break;
                case float_:
                    obj = $receiver.getAmount();
                    break;
                case boolean_:
                    obj = $receiver.isActive();
                    break;
                case datetime:
                    Date date = $receiver.getDate();
                    // Dates are returned as ISO 8601 strings, not as Date objects, so callers
                    // receive text for datetime fields.
                    obj = date != null ? DateExtensionsKt.getISO8601String(date) : null;
                    break;
                default:
                    break;
            }
        }
        return obj;
    }

    /**
     * Writes only when text equals objectID, which is the node object ID that value() stored. The
     * cloud ID then replaces orderIndex and the row is saved. areEqual is null-safe, so a null
     * text matches a null objectID.
     */
    public static final void updateNodeCloudIDsIfNecessary(TransactionValue $receiver, long cloudID, String objectID) {
        if (Intrinsics.areEqual((Object) $receiver.getText(), (Object) objectID)) {
            $receiver.setOrderIndex(Long.valueOf(cloudID));
            TransactionValueUtilsKt.updateTransactionValue($receiver);
        }
    }

    /**
     * Mirror of anyValue. Nothing is written, not even minValue, unless both arguments are
     * non-null and the field has a known attribute kind. The slot chosen for each kind must match
     * the slot anyValue reads for that kind.
     */
    public static final void setValue(TransactionValue $receiver, CustomAttributeValue value, CustomField2 field) {
        if (value != null && field != null) {
            AttributeType attributeKind = CustomAttributeKt.getAttributeKind(field);
            if (attributeKind != null) {
                boolean active;
                switch (attributeKind) {
                    case scanner:
                        // Scanner fields also keep the code type in label; other text-like kinds
                        // write only the unit.
                        $receiver.setUnit(value.getAttachmentName());
                        $receiver.setLabel(value.getScannerCodeType());
                        break;
                    case string:
                    case text:
                    case phone:
                    case url:
                    case email:
                        $receiver.setUnit(value.getAttachmentName());
                        break;
                    case integer:
                        $receiver.setItemId(value.getDisplayOrder());
                        break;
                    case float_:
                        $receiver.setAmount(value.getNumericValue());
                        break;
                    case datetime:
                        $receiver.setDate(value.getCreatedDate());
                        break;
                    case boolean_:
                        // A null dirty flag is stored as false, so the boolean slot is never left
                        // unset for a boolean field.
                        Boolean dirty = value.getDirty();
                        if (dirty != null) {
                            active = dirty.booleanValue();
                        } else {
                            active = false;
                        }
                        $receiver.setActive(active);
                        break;
                    default:
                        break;
                }
                // Records the field's remote ID for every known kind, including kinds that fall to
                // default and write no value slot.
                $receiver.setMinValue(Long.valueOf(field.getRemoteId()));
            }
        }
    }

    /**
     * maxValue is set before the insert so the stored row carries the transaction ID. A constraint
     * violation is only logged: maxValue stays set and the id is not reassigned.
     */
    public static final void createNewValue(TransactionValue $receiver, Transaction transaction) {
        try {
            $receiver.setMaxValue(Long.valueOf(transaction.getId()));
            // The ID becomes whatever createTransactionValue returns; on a constraint exception
            // this line never assigns it.
            $receiver.setId(TransactionValueUtilsKt.createTransactionValue($receiver));
        } catch (SQLiteConstraintException exception) {
            AppHelpersKt.logDebugMessage(exception.getMessage());
        }
    }

    /**
     * Node, Photo and Tag type names are the only class types handled; any other classType,
     * including null, changes nothing. Each target saves the row only when it finds a matching
     * object ID.
     */
    public static final void updateCloudIDsIfNecessary(TransactionValue $receiver, String classType, long cloudID, String objectID) {
        if (Intrinsics.areEqual((Object) classType, (Object) Node.getTypeName())) {
            updateNodeCloudIDsIfNecessary($receiver, cloudID, objectID);
        } else if (Intrinsics.areEqual((Object) classType, (Object) Photo.getTypeName())) {
            updatePhotoCloudIDsIfNecessary($receiver, cloudID, objectID);
        } else if (Intrinsics.areEqual((Object) classType, (Object) Tag.Companion.getTypeName())) {
            updateTagCloudIDsIfNecessary($receiver, cloudID, objectID);
        }
    }

    /**
     * Writes three parallel lists in the input order: resource IDs into valueLabel, object IDs
     * into category and cloud IDs into color. A null list sets all three to null.
     */
    public static final void setNodePhotos(TransactionValue $receiver, List<ObjectIdentifier> list) {
        String str = null;
        String joined;
        ArrayList $receiver$iv$iv;
        if (list != null) {
            $receiver$iv$iv = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
            for (ObjectIdentifier it : list) {
                String resourceID = it.getResourceID();
                // A missing ID becomes the "NULL" placeholder, so every position holds an entry
                // and index i refers to the same photo in all three lists.
                $receiver$iv$iv.add(resourceID != null ? resourceID : "NULL");
            }
            joined = StringUtilsKt.joinWithDelimiter((List) $receiver$iv$iv);
        } else {
            joined = null;
        }
        $receiver.setValueLabel(joined);
        if (list != null) {
            $receiver$iv$iv = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
            for (ObjectIdentifier it2 : list) {
                String objectID = it2.getObjectID();
                $receiver$iv$iv.add(objectID != null ? objectID : "NULL");
            }
            joined = StringUtilsKt.joinWithDelimiter((List) $receiver$iv$iv);
        } else {
            joined = null;
        }
        $receiver.setCategory(joined);
        if (list != null) {
            $receiver$iv$iv = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
            for (ObjectIdentifier it22 : list) {
                Long cloudID = it22.getCloudID();
                // A null, zero or negative cloud ID is stored as "NULL". For example, cloud IDs 5,
                // null and 0 become the entries 5, NULL, NULL.
                long l = cloudID != null ? cloudID.longValue() : 0;
                $receiver$iv$iv.add(l > 0 ? Long.valueOf(l) : "NULL");
            }
            str = StringUtilsKt.joinWithDelimiter((List) $receiver$iv$iv);
        }
        $receiver.setColor(str);
    }

    /**
     * Relies on category and color being parallel, as setNodePhotos builds them. For example,
     * category parts [a, b] with objectID b give index 1; color parts [NULL, NULL] with cloudID 9
     * become [NULL, 9]. Nothing is saved when category is null or the ID is not listed.
     */
    public static final void updatePhotoCloudIDsIfNecessary(TransactionValue $receiver, long cloudID, String objectID) {
        String category = $receiver.getCategory();
        if (category != null) {
            List parts = StringUtilsKt.splitNonEmpty(category);
            if (parts != null) {
                // Position of the photo's object ID, -1 when it is not listed
                int index = 0;
                Iterator iterator = parts.iterator();
                while (true) {
                    if (!iterator.hasNext()) {
                        index = -1;
                        break;
                    }
                    if (Intrinsics.areEqual((Object) (String) iterator.next(), (Object) objectID)) {
                        break;
                    }
                    index++;
                }
                if (index != -1) {
                    String color = $receiver.getColor();
                    List parts2;
                    List $receiver$iv;
                    // A null or unsplittable color string falls back to an empty mutable list.
                    if (color == null || (parts2 = StringUtilsKt.splitNonEmpty(color)) == null
                            || ($receiver$iv = CollectionsKt.toMutableList((Collection) parts2)) == null) {
                        $receiver$iv = new ArrayList();
                    }
                    if (!$receiver$iv.contains(cloudID + ")")) {
                        $receiver$iv.set(index, String.valueOf(cloudID));
                    }
                    // The color string is rewritten only when the list has entries. The row is
                    // saved whenever the object ID was found, even if color is unchanged.
                    if ($receiver$iv.size() > 0) {
                        $receiver.setColor(StringUtilsKt.joinWithDelimiter($receiver$iv));
                    }
                    TransactionValueUtilsKt.updateTransactionValue($receiver);
                }
            }
        }
    }

    /**
     * Same flow as createNewValue, but the transaction ID is kept in defaultValue. A constraint
     * violation is only logged, and the ID is not reassigned.
     */
    public static final void createOldValue(TransactionValue $receiver, Transaction transaction) {
        try {
            $receiver.setDefaultValue(Long.valueOf(transaction.getId()));
            $receiver.setId(TransactionValueUtilsKt.createTransactionValue($receiver));
        } catch (SQLiteConstraintException exception) {
            AppHelpersKt.logDebugMessage(exception.getMessage());
        }
    }

    /**
     * Same layout as setNodePhotos, but for tags: resource IDs go into valueSymbol, object IDs
     * into icon and cloud IDs into description. "NULL" placeholders keep positions aligned, and a
     * null list nulls all three.
     */
    public static final void setNodeTags(TransactionValue $receiver, List<ObjectIdentifier> list) {
        String str = null;
        String joined;
        ArrayList $receiver$iv$iv;
        if (list != null) {
            $receiver$iv$iv = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
            for (ObjectIdentifier it : list) {
                String resourceID = it.getResourceID();
                $receiver$iv$iv.add(resourceID != null ? resourceID : "NULL");
            }
            joined = StringUtilsKt.joinWithDelimiter((List) $receiver$iv$iv);
        } else {
            joined = null;
        }
        $receiver.setValueSymbol(joined);
        if (list != null) {
            $receiver$iv$iv = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
            for (ObjectIdentifier it2 : list) {
                String objectID = it2.getObjectID();
                $receiver$iv$iv.add(objectID != null ? objectID : "NULL");
            }
            joined = StringUtilsKt.joinWithDelimiter((List) $receiver$iv$iv);
        } else {
            joined = null;
        }
        $receiver.setIcon(joined);
        if (list != null) {
            $receiver$iv$iv = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
            for (ObjectIdentifier it22 : list) {
                Long cloudID = it22.getCloudID();
                // Non-positive or null cloud IDs become "NULL", the same as for photos.
                long l = cloudID != null ? cloudID.longValue() : 0;
                $receiver$iv$iv.add(l > 0 ? Long.valueOf(l) : "NULL");
            }
            str = StringUtilsKt.joinWithDelimiter((List) $receiver$iv$iv);
        }
        $receiver.setDescription(str);
    }

    /**
     * Tag counterpart of updatePhotoCloudIDsIfNecessary. The position of objectID in icon selects
     * the entry in description that receives the cloud ID. Nothing happens when icon is null or
     * the tag is not listed.
     */
    public static final void updateTagCloudIDsIfNecessary(TransactionValue $receiver, long cloudID, String objectID) {
        String icon = $receiver.getIcon();
        if (icon != null) {
            List parts = StringUtilsKt.splitNonEmpty(icon);
            if (parts != null) {
                // Position of the tag's object ID, -1 when it is not listed
                int index = 0;
                Iterator iterator = parts.iterator();
                while (true) {
                    if (!iterator.hasNext()) {
                        index = -1;
                        break;
                    }
                    if (Intrinsics.areEqual((Object) (String) iterator.next(), (Object) objectID)) {
                        break;
                    }
                    index++;
                }
                if (index != -1) {
                    String description = $receiver.getDescription();
                    List parts2;
                    List $receiver$iv;
                    // A null description starts from an empty list.
                    if (description == null || (parts2 = StringUtilsKt.splitNonEmpty(description)) == null
                            || ($receiver$iv = CollectionsKt.toMutableList((Collection) parts2)) == null) {
                        $receiver$iv = new ArrayList();
                    }
                    if (!$receiver$iv.contains(cloudID + ")")) {
                        $receiver$iv.set(index, String.valueOf(cloudID));
                    }
                    // Description is rewritten only when non-empty, but the row is saved whenever
                    // the tag was found.
                    if ($receiver$iv.size() > 0) {
                        $receiver.setDescription(StringUtilsKt.joinWithDelimiter($receiver$iv));
                    }
                    TransactionValueUtilsKt.updateTransactionValue($receiver);
                }
            }
        }
    }
}
