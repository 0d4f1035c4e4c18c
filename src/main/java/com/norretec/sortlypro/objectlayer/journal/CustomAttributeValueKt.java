/*
 * Extension functions over CustomAttributeValue that read, write, compare, serialize and index the
 * one typed value such a row holds. The row's type comes from its linked custom attribute
 * (CustomField2, found by the id in getVersion), and each type is kept in a different column: text
 * kinds in getAttachmentName, integers in getDisplayOrder, floats in getNumericValue, dates in
 * getCreatedDate and booleans in getDirty. Attachments and dropdown options are fetched through
 * separate lookups. Most readers dispatch on the attribute kind, so a value whose attribute or
 * kind can't be resolved reads as null or compares unequal. Search-word indexing and async string
 * rendering hand work to the search-word executor and the UI-thread dispatcher.
 */
package com.norretec.sortlypro.objectlayer.journal;

import com.norretec.sortlypro.image.DateExtensionsKt;
import com.norretec.sortlypro.image.StringUtilsKt;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.objectlayer.NorretecProDB;
import com.norretec.sortlypro.objectlayer.cloud.AttachmentCloudKt;
import com.norretec.sortlypro.objectlayer.cloud.AttributeType;
import com.norretec.sortlypro.objectlayer.dao.CustomAttributeValueDao;
import com.norretec.sortlypro.objectlayer.extensions.CustomAttributeValueDaoKt;
import com.norretec.sortlypro.objectlayer.extensions.NodeExtensionsKt;
import com.norretec.sortlypro.objectlayer.model.Alert;
import com.norretec.sortlypro.objectlayer.model.Attachment;
import com.norretec.sortlypro.objectlayer.model.CustomAttributeValue;
import com.norretec.sortlypro.objectlayer.model.CustomAttributeValueAttachment;
import com.norretec.sortlypro.objectlayer.model.CustomField2;
import com.norretec.sortlypro.objectlayer.model.SearchWord;
import com.norretec.sortlypro.objectlayer.model.Node;
import com.norretec.sortlypro.objectlayer.model.Record;
import com.norretec.sortlypro.style.AppConfig;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public final class CustomAttributeValueKt {
   /**
    * The companion argument is not used; every call returns the DAO from the shared NorretecProDB
    * instance.
    */
   public static final CustomAttributeValueDao getCustomAttributeDao(CustomAttributeValue.Companion companion) {
      return NorretecProDB.Companion.getInstance().getCustomAttributeValueDao();
   }

   /**
    * Resolves the attribute definition through the id held in getVersion and returns null when
    * that id is unset or the lookup finds nothing. Nearly every method below calls this first, so
    * each of them does a fresh DAO lookup.
    */
   public static final CustomField2 getCustomAttribute(CustomAttributeValue value) {
      Long customAttributeId = value.getVersion();
      if(customAttributeId != null) {
         return CustomAttributeKt.getCustomAttributeDao(CustomField2.Companion).findById(customAttributeId.longValue());
      }

      return null;
   }

   // Default-argument bridge: bit 0 of the mask drops the CavObject
   public static Object getAnyValue(CustomAttributeValue value, CavObject cavObject, int mask, Object unused) {
      return getAnyValue(value, (mask & 1) != 0 ? (CavObject)null : cavObject);
   }

   /**
    * Returns the raw typed value for the attribute's kind; for example, an integer attribute
    * yields the Long in getDisplayOrder. A non-null cavObject supplies an already loaded
    * attachment or dropdown option and skips the database lookups for those two kinds. With null,
    * both are loaded from this value's row id. Returns null when the attribute or its kind can't
    * be resolved.
    */
   public static final Object getAnyValue(CustomAttributeValue value, CavObject cavObject) {
      CustomField2 customAttribute = getCustomAttribute(value);
      AttributeType kind;
      if(customAttribute != null) {
         kind = CustomAttributeKt.getAttributeKind(customAttribute);
      } else {
         kind = null;
      }

      if(kind != null) {
         switch(kind) {
         case string:
         case text:
         case scanner:
         case phone:
         case email:
         case url:
            return value.getAttachmentName();
         case integer:
            return value.getDisplayOrder();
         case float_:
            return value.getNumericValue();
         case datetime: {
            Date date = value.getCreatedDate();
            if(date != null) {
               // This uses the same fixTimeToUTC9AM then ISO-8601 chain as getJsonValue and the
               // datetime branch of the String setter, so all three produce matching date strings.
               return DateExtensionsKt.getISO8601String(DateExtensionsKt.fixTimeToUTC9AM(date));
            }
            return null;
         }
         case boolean_:
            return value.getDirty();
         case attachment: {
            Attachment attachment;
            if(cavObject != null) {
               attachment = cavObject.getAttachment();
            } else {
               CustomAttributeValueAttachment valueAttachment = getAttachment(value);
               if(valueAttachment != null) {
                  attachment = CavAttachmentKt.getAttachment(valueAttachment);
               } else {
                  attachment = null;
               }
            }

            if(attachment != null) {
               // Attachments are reported here by remote key, while hasSameAttributeValue compares
               // them by local id.
               return attachment.getRemoteKey();
            }
            return null;
         }
         case dropdown: {
            Record option;
            if(cavObject != null) {
               option = cavObject.getCaDropdownOption();
            } else {
               option = CustomAttributeValueDaoKt.getDropdownOption(value);
            }

            if(option != null) {
               // Dropdowns are reported here by option label, while getJsonValue and
               // getStringValueAsync use the option code.
               return option.getLabel();
            }
            return null;
         }
         default:
            // Reached only for an AttributeType constant that has no branch above.
            throw new NoWhenBranchMatchedException();
         }
      }

      return null;
   }

   /**
    * Loads the node whose id is stored in getSequence, or returns null when that id is unset.
    */
   public static final Node getNode(CustomAttributeValue value) {
      Long nodeId = value.getSequence();
      if(nodeId != null) {
         return NodeExtensionsKt.getNodeById(Node.Companion, nodeId.longValue());
      }

      return null;
   }

   /**
    * Compares this in-memory value with the row stored under the same row id and returns the names
    * of the columns that differ. For example, changing only the number in getDisplayOrder yields
    * {"attributeIntegerValue"}. An empty set is returned both when nothing changed and when no
    * stored row exists. Only these six columns are compared.
    */
   public static final HashSet<String> getChangedValues(CustomAttributeValue value) {
      HashSet<String> changed = new HashSet<>();
      CustomAttributeValue stored = getCustomAttributeDao(CustomAttributeValue.Companion).findById(value.getAttributeId());
      if(stored != null) {
         String text = value.getAttachmentName();
         String storedText = stored.getAttachmentName();
         // Null and empty text count as equal, so changing "" to null is not reported.
         if(!Intrinsics.areEqual(text == null ? "" : text, storedText == null ? "" : storedText)) {
            changed.add("attributeStringValue");
         }

         if(!Intrinsics.areEqual(value.getDirty(), stored.getDirty())) {
            changed.add("attributeBoolValue");
         }

         if(!Intrinsics.areEqual(value.getNumericValue(), stored.getNumericValue())) {
            changed.add("attributeFloatValue");
         }

         if(!Intrinsics.areEqual(value.getDisplayOrder(), stored.getDisplayOrder())) {
            changed.add("attributeIntegerValue");
         }

         // Dates use Date equality, so a difference of one millisecond counts as a change.
         if(!Intrinsics.areEqual(value.getCreatedDate(), stored.getCreatedDate())) {
            changed.add("attributeDateValue");
         }

         String codeType = value.getScannerCodeType();
         String storedCodeType = stored.getScannerCodeType();
         if(!Intrinsics.areEqual(codeType == null ? "" : codeType, storedCodeType == null ? "" : storedCodeType)) {
            changed.add("attributeCodeTypeValue");
         }
      }

      return changed;
   }

   /**
    * Queues one task on the search-word executor and returns at once. The value object is read
    * later, when the task runs. Nothing is indexed when the value has no node id or its attribute
    * can't be resolved.
    */
   public static final void reindexSearchWords(final CustomAttributeValue value) {
      AppHelpersKt.getSearchWordExecutor().execute((Runnable)(new Runnable() {
         @Override
         public final void run() {
            Long nodeId = value.getSequence();
            if(nodeId != null) {
               long node = nodeId.longValue();
               CustomField2 customAttribute = CustomAttributeValueKt.getCustomAttribute(value);
               if(customAttribute != null) {
                  String text = value.getAttachmentName();
                  // Here the kind is taken as the raw string from getLabel and compared against
                  // each AttributeType raw value, not resolved through getAttributeKind.
                  String type = customAttribute.getLabel();
                  // Text-like and dropdown attributes are indexed even when not marked searchable
                  boolean textual = Intrinsics.areEqual((Object)type, (Object)AttributeType.string.getRawValue())
                        || Intrinsics.areEqual((Object)type, (Object)AttributeType.text.getRawValue())
                        || Intrinsics.areEqual((Object)type, (Object)AttributeType.url.getRawValue())
                        || Intrinsics.areEqual((Object)type, (Object)AttributeType.email.getRawValue())
                        || Intrinsics.areEqual((Object)type, (Object)AttributeType.scanner.getRawValue())
                        || Intrinsics.areEqual((Object)type, (Object)AttributeType.phone.getRawValue())
                        || Intrinsics.areEqual((Object)type, (Object)AttributeType.dropdown.getRawValue());
                  // Other kinds are indexed only when the attribute is searchable. In every case
                  // only the getAttachmentName text is split, and blank or null text indexes
                  // nothing.
                  if((customAttribute.isSearchable() || textual) && text != null && !StringsKt.isBlank((CharSequence)text)) {
                     ArrayList<String> words = StringUtilsKt.splitWords(text);
                     if(!words.isEmpty()) {
                        SearchWord.Companion entry = SearchWord.Companion;
                        long attributeId = value.getAttributeId();
                        String logTag = CustomAttributeValue.Companion.getLogTag();
                        // Words are stored under the key "attributeStringValue" for this value's
                        // row id and node id.
                        SearchWordsKt2.addUpdateSearchWordsFor(entry, attributeId, MapsKt.hashMapOf(new Pair[]{new Pair<>("attributeStringValue", words)}), logTag, node);
                     }
                  }
               }
            }
         }
      }));
   }

   public static final Alert getAlert(CustomAttributeValue value) {
      // The alert that triggers on this value (its row id, getAttributeId).
      return AlertExtensionsKt.getAlertDao(Alert.Companion).getByCustomAttributeValueId(value.getAttributeId());
   }

   /**
    * Looks up the attachment link row by this value's row id. getAnyValue, hasSameAttributeValue
    * and getJsonValue go through it to reach the Attachment.
    */
   public static final CustomAttributeValueAttachment getAttachment(CustomAttributeValue value) {
      return CavAttachmentKt.getCustomAttributeValueAttachment(CustomAttributeValueAttachment.Companion, Long.valueOf(value.getAttributeId()));
   }

   /**
    * Works like getJsonValue but turns the JSONObject.NULL placeholder into plain null, so callers
    * get null for a missing date, attachment or dropdown option as well as for missing text or
    * numbers.
    */
   public static final Object getNullableValue(CustomAttributeValue value) {
      Object jsonValue = getJsonValue(value);
      if(Intrinsics.areEqual(jsonValue, JSONObject.NULL)) {
         return null;
      }

      return jsonValue;
   }

   /**
    * Compares two values using only the first value's attribute kind; the second value's attribute
    * is never looked up. Missing fields are normalized first: null text equals "", a null integer
    * equals 0, a null float equals 0.0 and a null boolean equals false. Returns false whenever the
    * first value's attribute or kind can't be resolved, even if both values are identical.
    */
   public static final boolean hasSameAttributeValue(CustomAttributeValue value, CustomAttributeValue other) {
      CustomField2 customAttribute = getCustomAttribute(value);
      if(customAttribute != null) {
         AttributeType kind = CustomAttributeKt.getAttributeKind(customAttribute);
         if(kind != null) {
            switch(kind) {
            case string:
            case text:
            case phone:
            case url:
            case email: {
               String text = value.getAttachmentName();
               String otherText = other.getAttachmentName();
               return Intrinsics.areEqual((Object)(text == null ? "" : text), (Object)(otherText == null ? "" : otherText));
            }
            case scanner: {
               String text = value.getAttachmentName();
               String otherText = other.getAttachmentName();
               // Scanner values must match on both the scanned text and the code type, so the same
               // text with a different code type is unequal.
               if(Intrinsics.areEqual((Object)(text == null ? "" : text), (Object)(otherText == null ? "" : otherText))) {
                  String codeType = value.getScannerCodeType();
                  String otherCodeType = other.getScannerCodeType();
                  return Intrinsics.areEqual((Object)(codeType == null ? "" : codeType), (Object)(otherCodeType == null ? "" : otherCodeType));
               }
               return false;
            }
            case integer: {
               Long number = value.getDisplayOrder();
               long own = number != null ? number.longValue() : 0L;
               Long otherNumber = other.getDisplayOrder();
               long others = otherNumber != null ? otherNumber.longValue() : 0L;
               return own == others;
            }
            case float_: {
               Double number = value.getNumericValue();
               Double otherNumber = other.getNumericValue();
               // Boxed doubles are compared with equals, so 0.0 and -0.0 are unequal while NaN
               // equals NaN.
               return Intrinsics.areEqual(number != null ? number : Double.valueOf(0.0), otherNumber != null ? otherNumber : Double.valueOf(0.0));
            }
            case datetime: {
               Date date = value.getCreatedDate();
               // Dates are compared through their getSimpleDateString form, so any difference that
               // string doesn't show is ignored. One null and one non-null date are unequal.
               String formatted = date != null ? DateExtensionsKt.getSimpleDateString(date) : null;
               Date otherDate = other.getCreatedDate();
               String otherFormatted = otherDate != null ? DateExtensionsKt.getSimpleDateString(otherDate) : null;
               return Intrinsics.areEqual((Object)formatted, (Object)otherFormatted);
            }
            case boolean_: {
               Boolean flag = value.getDirty();
               Boolean otherFlag = other.getDirty();
               return Intrinsics.areEqual(flag != null ? flag : Boolean.valueOf(false), otherFlag != null ? otherFlag : Boolean.valueOf(false));
            }
            case attachment: {
               CustomAttributeValueAttachment valueAttachment = getAttachment(value);
               Attachment attachment;
               long localId;
               // A value with no link row or no attachment counts as local id 0, so two values
               // without attachments are equal.
               if(valueAttachment != null && (attachment = CavAttachmentKt.getAttachment(valueAttachment)) != null) {
                  localId = attachment.getLocalId();
               } else {
                  localId = 0L;
               }

               long otherLocalId = 0L;
               CustomAttributeValueAttachment otherValueAttachment = getAttachment(other);
               if(otherValueAttachment != null) {
                  Attachment otherAttachment = CavAttachmentKt.getAttachment(otherValueAttachment);
                  if(otherAttachment != null) {
                     otherLocalId = otherAttachment.getLocalId();
                  }
               }

               return localId == otherLocalId;
            }
            case dropdown: {
               Record option = CustomAttributeValueDaoKt.getDropdownOption(value);
               String label = option != null ? option.getLabel() : null;
               Record otherOption = CustomAttributeValueDaoKt.getDropdownOption(other);
               String otherLabel = otherOption != null ? otherOption.getLabel() : null;
               // Dropdowns match by option label, and two missing options compare equal.
               return Intrinsics.areEqual((Object)label, (Object)otherLabel);
            }
            default:
               throw new NoWhenBranchMatchedException();
            }
         }
      }

      return false;
   }

   /**
    * Full equality also requires the same attribute id from getVersion and the same getActive
    * flag, checked before the typed comparison.
    */
   public static final boolean hasSameValue(CustomAttributeValue value, CustomAttributeValue other) {
      return Intrinsics.areEqual(value.getVersion(), other.getVersion()) && value.getActive() == other.getActive() && hasSameAttributeValue(value, other);
   }

   /**
    * Writes a loosely typed value into the column that matches the attribute kind. A null newValue
    * returns early, so this setter can't clear a column. The kind is resolved from the attribute's
    * getLabel through fromRawValue, and an unresolvable kind makes the call a no-op.
    */
   public static final void set(CustomAttributeValue value, Object newValue) {
      if(newValue == null) {
         return;
      }

      CustomField2 customAttribute = getCustomAttribute(value);
      if(customAttribute != null) {
         String type = customAttribute.getLabel();
         if(type != null) {
            AttributeType attributeType = AttributeType.Companion.fromRawValue(type);
            if(attributeType != null) {
               switch(attributeType) {
               case string:
               case text:
               case scanner:
               case phone:
               case email:
               case url:
                  // Text kinds accept only a String; any other type is ignored without error.
                  if(newValue instanceof String) {
                     value.setAttachmentName((String)newValue);
                  }
                  break;
               case integer:
                  // Integers and floats parse the value's toString, so 42, 42L and "42" all store
                  // 42. An integer given "4.2" or "abc" parses to null and clears the column.
                  value.setDisplayOrder(StringsKt.toLongOrNull(newValue.toString()));
                  break;
               case float_:
                  value.setNumericValue(StringsKt.toDoubleOrNull(newValue.toString()));
                  break;
               case boolean_:
                  if(newValue instanceof Boolean) {
                     value.setDirty((Boolean)newValue);
                  }
                  break;
               case datetime:
                  if(newValue instanceof Date) {
                     value.setCreatedDate((Date)newValue);
                  }
                  break;
               // Attachment and dropdown kinds fall through here and are not written.
               default:
                  break;
               }
            }
         }
      }
   }

   /**
    * String-input setter. An explicit attributeType skips the attribute lookup; with null, the
    * kind is resolved as in the Object overload and the call returns early if that fails. Null
    * text is ignored, but unparsable text clears the integer, float or date column.
    */
   public static final void set(CustomAttributeValue value, String text, AttributeType attributeType) {
      if(text == null) {
         return;
      }

      if(attributeType == null) {
         CustomField2 customAttribute = getCustomAttribute(value);
         if(customAttribute == null) {
            return;
         }

         String type = customAttribute.getLabel();
         if(type == null) {
            return;
         }

         attributeType = AttributeType.Companion.fromRawValue(type);
         if(attributeType == null) {
            return;
         }
      }

      switch(attributeType) {
      case string:
      case text:
      case scanner:
      case phone:
      case email:
      case url:
         value.setAttachmentName(text);
         break;
      case integer:
         value.setDisplayOrder(StringsKt.toLongOrNull(text));
         break;
      case float_:
         value.setNumericValue(StringsKt.toDoubleOrNull(text));
         break;
      case boolean_:
         // Boolean.parseBoolean ignores case and maps only "true" to true, so "yes", "1" or ""
         // store false.
         value.setDirty(Boolean.valueOf(Boolean.parseBoolean(text)));
         break;
      case datetime: {
         // If parseDate can't read the string, the date is set to null and any existing date is
         // cleared.
         Date date = StringUtilsKt.parseDate(text);
         // Round-trips the parsed date through its ISO-8601 form
         value.setCreatedDate(date != null
               ? DateExtensionsKt.parseDate(DateExtensionsKt.getISO8601String(DateExtensionsKt.fixTimeToUTC9AM(date)))
               : (Date)null);
         break;
      }
      default:
         break;
      }
   }

   /**
    * Iterates on the calling thread and queues one separate indexing task per value, in list
    * order.
    */
   public static final void updateSearchWords(CustomAttributeValue.Companion companion, List<CustomAttributeValue> customAttributeValues) {
      for(CustomAttributeValue value : customAttributeValues) {
         reindexSearchWords(value);
      }
   }

   /**
    * Runs the whole job, including the database loads, on the search-word executor. The ids list
    * is copied only when the task starts, so changes the caller makes to it before then are seen.
    */
   public static final void updateSearchWordsForIds(final CustomAttributeValue.Companion companion, final List<Long> ids) {
      AppHelpersKt.getSearchWordExecutor().execute((Runnable)(new Runnable() {
         @Override
         public final void run() {
            List<Long> remaining = CollectionsKt.toMutableList((Collection<Long>)ids);
            // Loads and reindexes the values in batches of the configured size
            while(remaining.size() > 0) {
               List<Long> batch = CollectionsKt.toMutableList((Collection<Long>)remaining);
               // Example: with 250 ids and a batch size of 100, the loop loads 100, then 100, then
               // 50.
               if(batch.size() > AppConfig.values.getBatchSize()) {
                  batch = batch.subList(0, AppConfig.values.getBatchSize());
               }

               // Ids that match no stored row are skipped.
               Iterator<?> iterator = ((Iterable<?>)getCustomAttributeDao(companion).findAllByIds(batch)).iterator();
               while(iterator.hasNext()) {
                  reindexSearchWords((CustomAttributeValue)iterator.next());
               }

               // removeAll drops every occurrence of each batch id, so a duplicate id later in the
               // list goes with it and is not loaded again.
               remaining.removeAll((Collection<Long>)batch);
            }
         }
      }));
   }

   /**
    * Renders the value as display text. The lookups run on the calling thread, and only the
    * callback is posted to the UI thread, so it always runs asynchronously. A null callback is
    * allowed. The callback gets null when the kind can't be resolved, when the column is empty, or
    * for attachments.
    */
   public static final void getStringValueAsync(CustomAttributeValue value, final Function1<? super String, Unit> callback) {
      String text = null;
      CustomField2 customAttribute = getCustomAttribute(value);
      AttributeType kind;
      if(customAttribute != null) {
         kind = CustomAttributeKt.getAttributeKind(customAttribute);
      } else {
         kind = null;
      }

      if(kind == null) {
         AppHelpersKt.getDispatchOnUIThread().post((Runnable)(new Runnable() {
            @Override
            public final void run() {
               if(callback != null) {
                  callback.invoke(null);
               }
            }
         }));
      } else {
         switch(kind) {
         case text:
         case string:
         case scanner:
         case phone:
         case url:
         case email:
            text = value.getAttachmentName();
            break;
         case integer: {
            Long number = value.getDisplayOrder();
            if(number != null) {
               text = String.valueOf(number.longValue());
            }
            break;
         }
         case float_: {
            Double number = value.getNumericValue();
            if(number != null) {
               // Floats go through the shared number format, so the output follows that formatter
               // rather than Double.toString.
               text = AppHelpersKt.getNumberFormat().format(number.doubleValue());
            }
            break;
         }
         case boolean_:
            // Only an explicit true gives "Checked"; null and false both give "Not checked".
            text = Intrinsics.areEqual(value.getDirty(), (Object)Boolean.valueOf(true)) ? "Checked" : "Not checked";
            break;
         case datetime: {
            Date date = value.getCreatedDate();
            if(date != null) {
               text = DateExtensionsKt.getSimpleDateString(date);
            }
            break;
         }
         case attachment:
            // Attachments have no text form, so text stays null.
            break;
         case dropdown: {
            Record option = CustomAttributeValueDaoKt.getDropdownOption(value);
            if(option != null) {
               // Dropdowns render the option code here, not the label that getAnyValue returns.
               text = option.getCode();
            }
            break;
         }
         default:
            throw new NoWhenBranchMatchedException();
         }

         final String result = text;
         AppHelpersKt.getDispatchOnUIThread().post((Runnable)(new Runnable() {
            @Override
            public final void run() {
               if(callback != null) {
                  callback.invoke(result);
               }
            }
         }));
      }
   }

   /**
    * Builds the value sent in JSON for the attribute's kind. A missing date, attachment or
    * dropdown code becomes JSONObject.NULL, but missing text, number or boolean columns and an
    * unresolvable attribute return plain null. getNullableValue turns both into null.
    */
   public static final Object getJsonValue(CustomAttributeValue value) {
      CustomField2 customAttribute = getCustomAttribute(value);
      if(customAttribute != null) {
         AttributeType kind = CustomAttributeKt.getAttributeKind(customAttribute);
         if(kind != null) {
            switch(kind) {
            case string:
            case text:
            case scanner:
            case phone:
            case email:
            case url:
               return value.getAttachmentName();
            case integer:
               return value.getDisplayOrder();
            case float_:
               return value.getNumericValue();
            case datetime: {
               Date date = value.getCreatedDate();
               if(date != null) {
                  return DateExtensionsKt.getISO8601String(DateExtensionsKt.fixTimeToUTC9AM(date));
               }
               return JSONObject.NULL;
            }
            case boolean_:
               return value.getDirty();
            case attachment: {
               CustomAttributeValueAttachment valueAttachment = getAttachment(value);
               if(valueAttachment != null) {
                  Attachment attachment = CavAttachmentKt.getAttachment(valueAttachment);
                  if(attachment != null) {
                     // The attachment is serialized whole through attachmentToJson rather than
                     // reduced to a key.
                     Object json = AttachmentCloudKt.attachmentToJson(attachment);
                     if(json != null) {
                        return json;
                     }
                  }
               }
               return JSONObject.NULL;
            }
            case dropdown: {
               Record option = CustomAttributeValueDaoKt.getDropdownOption(value);
               if(option != null) {
                  Object code = option.getCode();
                  if(code != null) {
                     return code;
                  }
               }
               return JSONObject.NULL;
            }
            default:
               throw new NoWhenBranchMatchedException();
            }
         }
      }

      return null;
   }

   /**
    * Builds a new value that copies the typed columns, the attribute id (getVersion), getLabel,
    * getActive, the code type and getUpdatedAt. The row id (getAttributeId) and node id
    * (getSequence) are not copied, so the copy keeps whatever the constructor sets for them.
    */
   public static final CustomAttributeValue clone(CustomAttributeValue value) {
      CustomAttributeValue copy = new CustomAttributeValue();
      copy.setDirty(value.getDirty());
      copy.setCreatedDate(value.getCreatedDate());
      copy.setNumericValue(value.getNumericValue());
      copy.setDisplayOrder(value.getDisplayOrder());
      copy.setAttachmentName(value.getAttachmentName());
      copy.setVersion(value.getVersion());
      copy.setLabel(value.getLabel());
      copy.setActive(value.getActive());
      copy.setScannerCodeType(value.getScannerCodeType());
      copy.setUpdatedAt(value.getUpdatedAt());
      return copy;
   }
}
