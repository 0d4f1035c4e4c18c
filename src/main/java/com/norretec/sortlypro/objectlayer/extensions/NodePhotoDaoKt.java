/*
 * Static helpers on SyncSummary and its companion forward to JournalHelpersKt.getJournalDao for
 * rows keyed by a node id and photo ids. Inserts turn SQLiteConstraintException into a null id or
 * an empty id list; every other method returns the DAO's result as is. Rows are found or deleted
 * by node id, by photo id, or by a node id paired with a list of photo cloud ids or photo object
 * ids. Updates write either a single row or a list.
 */
package com.norretec.sortlypro.objectlayer.extensions;

import android.database.sqlite.SQLiteConstraintException;

import com.norretec.sortlypro.objectlayer.journal.JournalHelpersKt;
import com.norretec.sortlypro.objectlayer.model.SyncSummary;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class NodePhotoDaoKt {
   /**
    * Nothing is stamped before the insert, unlike the attribute and journal inserts, and the
    * returned id is not written back into the object.
    */
   public static final Long insertNodePhoto(SyncSummary $this$create) {
      Intrinsics.checkParameterIsNotNull($this$create, "$this$create");
      Long nodePhotoId = null;

      try {
         nodePhotoId = JournalHelpersKt.getJournalDao(SyncSummary.Companion).insert($this$create);
      } catch (SQLiteConstraintException e) {
         // A constraint violation leaves the result null.
      }

      return nodePhotoId;
   }

   public static final List<SyncSummary> getNodePhotosForNodes(SyncSummary.Companion $this$getNodePhotosForNodes, long nodeId) {
      Intrinsics.checkParameterIsNotNull($this$getNodePhotosForNodes, "$this$getNodePhotosForNodes");
      return JournalHelpersKt.getJournalDao($this$getNodePhotosForNodes).findByNodeId(nodeId);
   }

   /**
    * Passes both the node id and the photo cloud id list, so the lookup is scoped to that node.
    */
   public static final List<SyncSummary> getNodePhotosForPhotosCloudIds(SyncSummary.Companion $this$getNodePhotosForPhotosCloudIds, long nodeId, List<Long> photoCloudIds) {
      Intrinsics.checkParameterIsNotNull($this$getNodePhotosForPhotosCloudIds, "$this$getNodePhotosForPhotosCloudIds");
      Intrinsics.checkParameterIsNotNull(photoCloudIds, "photoCloudIds");
      return JournalHelpersKt.getJournalDao($this$getNodePhotosForPhotosCloudIds).findByNodeIdAndPhotoCloudIds(nodeId, photoCloudIds);
   }

   /**
    * Inserts the list in one DAO call; a constraint violation returns an empty list, so an empty
    * result may mean a failed insert.
    */
   public static final List<Long> bulkInsertNodePhotos(SyncSummary.Companion $this$bulkCreate, List<SyncSummary> nodePhotos) {
      Intrinsics.checkParameterIsNotNull($this$bulkCreate, "$this$bulkCreate");
      Intrinsics.checkParameterIsNotNull(nodePhotos, "nodePhotos");
      List<Long> insertedIds;

      try {
         insertedIds = JournalHelpersKt.getJournalDao($this$bulkCreate).insertAll(nodePhotos);
      } catch (SQLiteConstraintException e) {
         insertedIds = CollectionsKt.emptyList();
      }

      return insertedIds;
   }

   /**
    * Passes the node id along with the cloud id list, so the delete is scoped to that node;
    * returns the count the DAO reports.
    */
   public static final int deleteBatchNodePhoto(SyncSummary.Companion $this$deleteBatchNodePhoto, long nodeId, List<Long> photoCloudIds) {
      Intrinsics.checkParameterIsNotNull($this$deleteBatchNodePhoto, "$this$deleteBatchNodePhoto");
      Intrinsics.checkParameterIsNotNull(photoCloudIds, "photoCloudIds");
      return JournalHelpersKt.getJournalDao($this$deleteBatchNodePhoto).deleteByPhotoCloudIds(nodeId, photoCloudIds);
   }

   /**
    * Returns the DAO's updated row count for the whole list.
    */
   public static final int bulkUpdateNodePhotos(SyncSummary.Companion $this$bulkUpdate, List<SyncSummary> nodePhotos) {
      Intrinsics.checkParameterIsNotNull($this$bulkUpdate, "$this$bulkUpdate");
      Intrinsics.checkParameterIsNotNull(nodePhotos, "nodePhotos");
      return JournalHelpersKt.getJournalDao($this$bulkUpdate).updateAll(nodePhotos);
   }

   public static final int updateNodePhoto(SyncSummary $this$update) {
      Intrinsics.checkParameterIsNotNull($this$update, "$this$update");
      return JournalHelpersKt.getJournalDao(SyncSummary.Companion).update($this$update);
   }

   /**
    * Searches by photo id alone, with no node id to narrow it.
    */
   public static final List<SyncSummary> getNodePhotosForPhotos(SyncSummary.Companion $this$getNodePhotosForPhotos, long photoId) {
      Intrinsics.checkParameterIsNotNull($this$getNodePhotosForPhotos, "$this$getNodePhotosForPhotos");
      return JournalHelpersKt.getJournalDao($this$getNodePhotosForPhotos).findByPhotoId(photoId);
   }

   /**
    * Matches photo ids rather than cloud ids, unlike deleteBatchNodePhoto, and is still scoped by
    * nodeId.
    */
   public static final int deletePhotosByPhotoIds(SyncSummary.Companion $this$deletePhotosByPhotoIds, long nodeId, List<Long> photoIds) {
      Intrinsics.checkParameterIsNotNull($this$deletePhotosByPhotoIds, "$this$deletePhotosByPhotoIds");
      Intrinsics.checkParameterIsNotNull(photoIds, "photoIds");
      return JournalHelpersKt.getJournalDao($this$deletePhotosByPhotoIds).deleteByPhotoIds(nodeId, photoIds);
   }

   /**
    * Returns what findFirstByPhotoId gives, as a list.
    */
   public static final List<SyncSummary> getNodePhotoForPhotoIdAndOrderIsZero(SyncSummary.Companion $this$getNodePhotoForPhotoIdAndOrderIsZero, long photoId) {
      Intrinsics.checkParameterIsNotNull($this$getNodePhotoForPhotoIdAndOrderIsZero, "$this$getNodePhotoForPhotoIdAndOrderIsZero");
      return JournalHelpersKt.getJournalDao($this$getNodePhotoForPhotoIdAndOrderIsZero).findFirstByPhotoId(photoId);
   }

   /**
    * Counterpart of deleteBatchNodePhoto for photos identified by string object ids instead of
    * numeric cloud ids.
    */
   public static final int deleteBatchNodePhotoFromObjectIDs(SyncSummary.Companion $this$deleteBatchNodePhotoFromObjectIDs, long nodeId, List<String> photoObjectIds) {
      Intrinsics.checkParameterIsNotNull($this$deleteBatchNodePhotoFromObjectIDs, "$this$deleteBatchNodePhotoFromObjectIDs");
      Intrinsics.checkParameterIsNotNull(photoObjectIds, "photoObjectIds");
      return JournalHelpersKt.getJournalDao($this$deleteBatchNodePhotoFromObjectIDs).deleteByPhotoObjectIds(nodeId, photoObjectIds);
   }

   /**
    * Counterpart of getNodePhotosForPhotosCloudIds that matches string photo object ids within the
    * given node.
    */
   public static final List<SyncSummary> getNodePhotosForPhotosObjectIDs(SyncSummary.Companion $this$getNodePhotosForPhotosObjectIDs, long nodeId, List<String> photoObjectIds) {
      Intrinsics.checkParameterIsNotNull($this$getNodePhotosForPhotosObjectIDs, "$this$getNodePhotosForPhotosObjectIDs");
      Intrinsics.checkParameterIsNotNull(photoObjectIds, "photoObjectIds");
      return JournalHelpersKt.getJournalDao($this$getNodePhotosForPhotosObjectIDs).findByPhotoObjectIds(nodeId, photoObjectIds);
   }
}
