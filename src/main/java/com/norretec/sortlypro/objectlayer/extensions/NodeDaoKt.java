/*
 * Helpers over Alert and its companion, all going through AlertExtensionsKt.getAlertDao. They
 * cover bulk deletes by keys, a delete that can journal and save an id mapping, create, a raw
 * SELECT, update, pruning rows whose keys are not in an allowed set, and the changed flag. Both
 * key-based deletes read RecordKeys as cloud ids once isInitialSyncComplete is true and as object
 * ids before it. The overloads taking a mask and marker supply defaults: each set bit replaces the
 * matching argument, and marker is never read.
 */
package com.norretec.sortlypro.objectlayer.extensions;

import kotlin.collections.CollectionsKt;

import android.arch.persistence.db.SimpleSQLiteQuery;

import android.database.sqlite.SQLiteConstraintException;

import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.objectlayer.dao.TransactionDao;
import com.norretec.sortlypro.objectlayer.journal.AlertExtensionsKt;
import com.norretec.sortlypro.objectlayer.journal.ChangeKind;
import com.norretec.sortlypro.objectlayer.journal.JournalLogger;
import com.norretec.sortlypro.objectlayer.keypath.ItemKeyPathsKt;
import com.norretec.sortlypro.objectlayer.model.Alert;
import com.norretec.sortlypro.objectlayer.model.AttributeRecord;
import com.norretec.sortlypro.objectlayer.sync.RecordIdsKt;
import com.norretec.sortlypro.objectlayer.sync.RecordKey;
import com.norretec.sortlypro.style.AppConfig;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import kotlin.Triple;
import kotlin.text.StringsKt;

public final class NodeDaoKt {
  public static final int cleanupKeysFromDB(Alert.Companion receiver, HashSet<RecordKey> idsToBeDeleted) {
    // The key set is converted to a list the same way in both cases; only the column it is matched
    // against changes with the sync state.
    return AppHelpersKt.isInitialSyncComplete()
        ? AlertExtensionsKt.getAlertDao(receiver).deleteByCloudIds(RecordIdsKt.toList(idsToBeDeleted))
        : AlertExtensionsKt.getAlertDao(receiver).deleteByObjectIds(RecordIdsKt.toList(idsToBeDeleted));
  }

  public static final int deleteObjectWithoutSync(final Alert receiver, boolean saveMapping, boolean appendChange) {
    // The Destroy journal entry is written before the row is deleted, and only when both flags are
    // true.
    if (saveMapping && appendChange) {
      JournalLogger.logJournal(AttributeRecord.Companion, receiver, ChangeKind.Destroy, null);
    }
    // Only alerts with a remote id above 0 get their id saved; remote id 0 skips this step.
    if (saveMapping && receiver.getRemoteId() > 0L) {
      AppHelpersKt.saveEntityId(receiver.getRemoteId(), Alert.Companion.getTypeName());
    }
    return AlertExtensionsKt.getAlertDao(Alert.Companion).delete(receiver);
  }

  // Default-argument variant: both flags default to true.
  public static int deleteObjectWithoutSync(Alert receiver, boolean saveMapping, boolean appendChange, int mask, Object marker) {
    // Bit 1 forces saveMapping true and bit 2 forces appendChange true, so mask 3 gives true,
    // true, while mask 0 keeps the caller's values.
    return deleteObjectWithoutSync(receiver, (mask & 1) != 0?true:saveMapping, (mask & 2) != 0?true:appendChange);
  }

  public static final Long create(Alert receiver) {
    Long id;
    try {
      // Both timestamps (createdAt is modifiedAt, updatedAt is lastFiredAt) are set before the
      // insert, so they stay on the object even when the insert fails.
      receiver.setModifiedAt(new Date());
      receiver.setLastFiredAt(new Date());
      // A UUID is assigned only to an alert with no remote id and no uuid yet; an alert with
      // remote id 5 keeps a null uuid.
      if (receiver.getRemoteId() == 0L && receiver.getUuid() == null) {
        String newRandomId = UUID.randomUUID().toString();
        receiver.setUuid(newRandomId);
      }

      id = AlertExtensionsKt.getAlertDao(Alert.Companion).insert(receiver);
      receiver.setLocalId(id.longValue());
    } catch (SQLiteConstraintException e) {
      id = null;
    }
    return id;
  }

  public static final <V> List<V> cache(Alert.Companion receiver, String idList) {
    String sql = "SELECT * FROM Alert";
    // A null or blank idList selects every alert. Otherwise idList goes into the SQL as written,
    // so it must already be comma-separated values: "1,2" gives IN (1,2).
    if (idList != null) {
      CharSequence idText = (CharSequence) idList;
      if (idText.length() > 0 && !StringsKt.isBlank(idText)) {
        sql = "SELECT * FROM Alert WHERE " + ItemKeyPathsKt.idProperty(Alert.Companion).getName() + " IN (" + idList + ")";
      }
    }

    SimpleSQLiteQuery query = new SimpleSQLiteQuery(sql);
    List<Alert> alerts = AlertExtensionsKt.getAlertDao(receiver).getByQuery(query);
    // instanceof is false for null, so a null DAO result comes back as null. The cast to List<V>
    // is unchecked, so V must fit Alert for callers to read the elements.
    return !(alerts instanceof List) ? null : (List<V>) alerts;
  }

    public static final void update(final Alert receiver, boolean onlyJournal) {
        // updatedAt (lastFiredAt) is set even when nothing is written below.
        receiver.setLastFiredAt(new Date());
        // With onlyJournal, columns are written one by one only when changedValues is non-empty;
        // otherwise nothing is saved. Without it, the whole object goes through the DAO's update.
        if (onlyJournal) {
            if (!AlertExtensionsKt.changedValues(receiver).isEmpty()) {
                // enabled is the alert's changed flag.
                receiver.setEnabled(true);
                TransactionDao alertDao = AlertExtensionsKt.getAlertDao(Alert.Companion);
                long localId = receiver.getLocalId();
                Long groupId = receiver.getGroupId();
                Long parentId = receiver.getParentId();
                String title = receiver.getTitle();
                boolean enabled = receiver.isEnabled();
                boolean triggered = receiver.isTriggered();
                Long thresholdValue = receiver.getThresholdValue();
                String thresholdInterval = receiver.getThresholdInterval();
                String thresholdMethod = receiver.getThresholdMethod();
                String triggerableType = receiver.getTriggerableType();
                String type = receiver.getType();
                Date lastFiredAt = receiver.getLastFiredAt();
                // lastFiredAt is passed as epoch milliseconds, or as null when unset.
                alertDao.updateAlert(localId, groupId, parentId, title, enabled, triggered, thresholdValue, thresholdInterval, thresholdMethod, triggerableType, type, lastFiredAt != null ? Long.valueOf(lastFiredAt.getTime()) : null, receiver.getDescription(), receiver.getUuid(), receiver.getVersion());
            }
        } else {
            AlertExtensionsKt.getAlertDao(Alert.Companion).update(receiver);
        }
    }

    // Default-argument variant: onlyJournal defaults to true.
    public static void update(Alert receiver, boolean onlyJournal, int mask, Object marker) {
        // Bit 1 forces onlyJournal true; mask 0 keeps the caller's value.
        update(receiver, (mask & 1) != 0 ? true : onlyJournal);
    }

    public static final int cleanupRecordsNotIn(Alert.Companion receiver, HashSet<RecordKey> allowedKeys) {
        String idColumn = ItemKeyPathsKt.idProperty(receiver).getName();
        Triple keysAndFilter;
        if (AppHelpersKt.isInitialSyncComplete()) {
            TransactionDao alertDao = AlertExtensionsKt.getAlertDao(receiver);
            // After the initial sync the extra filter limits deletes to ids above 0. Before it,
            // object ids are compared with no extra filter.
            keysAndFilter = new Triple(alertDao.getAllCloudIds(), RecordIdsKt.toList(allowedKeys), "AND " + idColumn + " > 0");
        } else {
            TransactionDao alertDao = AlertExtensionsKt.getAlertDao(receiver);
            keysAndFilter = new Triple(alertDao.getAllObjectIds(), RecordIdsKt.toList(allowedKeys), "");
        }

        List localRemoteItems = (List)keysAndFilter.getFirst();
        List allowedDbValues = (List)keysAndFilter.getSecond();
        String extraFilter = (String)keysAndFilter.getThird();
        // Keeps the stored ids missing from the allowed list, so stored [1, 2, 3] with allowed [2]
        // leaves [1, 3]. subtract yields distinct values, so removeAll below drops exactly each
        // batch.
        List toBeDeleted = CollectionsKt.toMutableList((Collection)CollectionsKt.toList((Iterable)CollectionsKt.subtract((Iterable)localRemoteItems, (Iterable)allowedDbValues)));
        int deletedCount = 0;

        // delete in batches so the IN list stays within the configured size
        do {
            // Because this sits in a do-while, the body runs once even when toBeDeleted is empty,
            // issuing one DELETE for an empty batch.
            List batch = CollectionsKt.toList((Iterable)toBeDeleted);
            // At most getBatchSize values go into one statement. For example, with 1200 ids
            // and a batch size of 500, this pass takes the first 500.
            if (batch.size() > AppConfig.AppConfigValues.getBatchSize()) {
                batch = batch.subList(0, AppConfig.AppConfigValues.getBatchSize());
            }

            String vals = AppHelpersKt.joinSqlValues(batch);
            SimpleSQLiteQuery query = new SimpleSQLiteQuery("DELETE FROM Alert WHERE " + idColumn + " IS NOT NULL " + extraFilter + " AND " + idColumn + " IN (" + vals + ")");
            TransactionDao alertDao = AlertExtensionsKt.getAlertDao(receiver);
            deletedCount += alertDao.deleteByQuery(query);
            // With 1200 ids and a batch size of 500 the list shrinks to 700, then 200, then 0, so
            // three statements run and their counts are summed.
            toBeDeleted.removeAll((Collection)batch);
        } while(toBeDeleted.size() > 0);

        return deletedCount;
    }

    public static final void markIsChanged(final Alert receiver, final boolean changed) {
        // The flag is set on the object and stored by local id, so the two stay in step.
        receiver.setEnabled(changed);
        AlertExtensionsKt.getAlertDao(Alert.Companion)
                .updateIsChanged(receiver.getLocalId(), changed);
    }

    // Default-argument variant: changed defaults to false.
    public static void markIsChanged(Alert receiver, boolean changed, int mask, Object marker) {
        // Bit 1 forces changed to false, so mask 1 clears the flag whatever the caller passed.
        if ((mask & 1) != 0) {
            changed = false;
        }

        markIsChanged(receiver, changed);
    }
}
