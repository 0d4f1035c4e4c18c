/*
 * Static helpers over Attachment and its companion, each delegating to the DAO from
 * FileTypesKt.getDao, for lookups by local, object or cloud id, the upload queue, inserts, updates
 * and deletes. getAttachmentFromKey reads a RecordKey as a cloud id once the initial sync is
 * complete and as an object id before it. create stamps createdAt and may assign a random remote
 * key before inserting. deleteFilePath removes the attachment's local file and clears its url.
 */
package com.norretec.sortlypro.objectlayer.extensions;

import android.database.sqlite.SQLiteConstraintException;

import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.objectlayer.journal.CavAttachmentKt;
import com.norretec.sortlypro.objectlayer.journal.FileTypesKt;
import com.norretec.sortlypro.objectlayer.model.Attachment;
import com.norretec.sortlypro.objectlayer.model.CustomAttributeValueAttachment;
import com.norretec.sortlypro.objectlayer.sync.RecordKey;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import kotlin.text.StringsKt;

public final class AttachmentDaoKt {
  public static final int deleteUnlinkedAttachments(Attachment.Companion receiver) {
    return FileTypesKt.getDao(receiver).deleteUnlinked();
  }

  public static final Attachment getAttachmentFromKey(Attachment.Companion receiver, RecordKey key) {
    Attachment attachment = null;
    Object keyValue;
    if (key != null) {
      keyValue = key.getValue();
    } else {
      keyValue = null;
    }

    if (keyValue != null) {
      // after the initial sync keys are cloud ids, before it they are object ids
      if (AppHelpersKt.isInitialSyncComplete()) {
        // toLongOrNull yields null for a non-numeric value such as a key of "abc", and the
        // cloud-id lookup then returns null without querying.
        attachment = getAttachmentByCloudId(Attachment.Companion, StringsKt.toLongOrNull(keyValue.toString()));
      } else {
        attachment = getAttachmentByObjectId(Attachment.Companion, keyValue.toString());
      }
    }

    return attachment;
  }

  public static final Attachment getExistingAttachment(Attachment.Companion receiver, Long localId) {
    // A null localId gives null without touching the DAO; the object-id and cloud-id lookups below
    // work the same way.
    return localId != null?FileTypesKt.getDao(receiver).getById(localId.longValue()):null;
  }

  public static final Attachment getAttachmentByObjectId(Attachment.Companion receiver, String objGuid) {
    return objGuid != null?FileTypesKt.getDao(receiver).getByObjectId(objGuid):null;
  }

  public static final Long create(Attachment receiver) {
    try {
      receiver.setCreatedAt(new Date());
      // A parent id of 0 counts as none: parentId 7 inserts at once with the remote key as given,
      // while parentId 0 or null falls through to the key assignment.
      if (receiver.getParentId() != null) {
        Long parentId = receiver.getParentId();
        if (parentId == null || parentId.longValue() != 0L) {
          return FileTypesKt.getDao(Attachment.Companion).insert(receiver);
        }
      }

      // only attachments without a parent id get a generated remote key
      if (receiver.getRemoteKey() == null) {
        String remoteKey = UUID.randomUUID().toString();
        receiver.setRemoteKey(remoteKey);
      }

      return FileTypesKt.getDao(Attachment.Companion).insert(receiver);
    } catch (SQLiteConstraintException e) {
      // createdAt has already been set on the object even when the insert fails here.
      return null;
    }
  }

  public static final List<Attachment> getAttachmentsToUploads(Attachment.Companion receiver, int limit) {
    return FileTypesKt.getDao(receiver).getAttachmentsToUpload(limit);
  }

  public static final Attachment getAttachmentToBeAdded(Attachment.Companion receiver) {
    return FileTypesKt.getDao(receiver).getToBeAdded();
  }

  public static final Attachment getAttachmentByCloudId(Attachment.Companion receiver, Long serverId) {
    return serverId != null?FileTypesKt.getDao(receiver).getByCloudId(serverId.longValue()):null;
  }

  public static final void update(Attachment receiver) {
    FileTypesKt.getDao(Attachment.Companion).update(receiver);
  }

  public static final int countOfAttachmentsToBeAdded(Attachment.Companion receiver) {
    return FileTypesKt.getDao(receiver).countToBeAdded();
  }

  public static final void updateRelativeFilePath(Attachment receiver) {
    // Writes only the url, as the stored path, for the row with this local id, leaving the other
    // columns as they are.
    FileTypesKt.getDao(Attachment.Companion).updateRelativeFilePath(receiver.getLocalId(), receiver.getUrl());
  }

  public static final void deleteWithoutSave(Attachment receiver) {
    FileTypesKt.getDao(Attachment.Companion).delete(receiver);
  }

  public static final void deleteFilePath(Attachment receiver) {
    String filePath = FileTypesKt.getFilePath(receiver);
    CharSequence pathText = (CharSequence)filePath;
    boolean isBlank = pathText == null || StringsKt.isBlank(pathText);
    // A null or blank path skips the file work, and the url is cleared only when a file actually
    // existed at that path.
    if(!isBlank) {
      File file = new File(filePath);
      if(file.exists()) {
        file.delete();
        receiver.setUrl((String)null);
      }
    }
  }

  public static final List<CustomAttributeValueAttachment> getCustomAttributeValueAttachment(Attachment receiver) {
    return CavAttachmentKt.getCustomAttributeValueAttachmentFromAttachmentID(CustomAttributeValueAttachment.Companion, Long.valueOf(receiver.getLocalId()));
  }
}
