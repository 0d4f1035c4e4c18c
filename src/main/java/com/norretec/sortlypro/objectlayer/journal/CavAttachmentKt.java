/*
 * Extension helpers that create, look up, delete and resolve link records tying a custom attribute
 * value to an attachment. Every helper except getAttachment goes through the single DAO returned
 * by getCavAttachmentDao. Creation puts the attribute id in the link's version and the
 * attachment's local id in its server id, then inserts the link; getAttachment later reads that
 * server id back to find the attachment. Lookups given a null id return null without touching the
 * DAO, and a constraint failure on insert becomes a null result instead of an exception.
 */
package com.norretec.sortlypro.objectlayer.journal;

import android.database.sqlite.SQLiteConstraintException;

import com.norretec.sortlypro.objectlayer.NorretecProDB;
import com.norretec.sortlypro.objectlayer.dao.EntityDao;
import com.norretec.sortlypro.objectlayer.extensions.AttachmentDaoKt;
import com.norretec.sortlypro.objectlayer.model.Attachment;
import com.norretec.sortlypro.objectlayer.model.CustomAttributeValue;
import com.norretec.sortlypro.objectlayer.model.CustomAttributeValueAttachment;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class CavAttachmentKt {

    /**
     * Ignores its receiver and returns the database singleton's getAlertDao() as an EntityDao.
     */
    public static final EntityDao getCavAttachmentDao(CustomAttributeValueAttachment.Companion $this$dao) {
        Intrinsics.checkParameterIsNotNull($this$dao, "$this$dao");
        return NorretecProDB.Companion.getInstance().getAlertDao();
    }

    public static final CustomAttributeValueAttachment getCustomAttributeValueAttachment(CustomAttributeValueAttachment.Companion $this$getCustomAttributeValueAttachment, Long localId) {
        Intrinsics.checkParameterIsNotNull($this$getCustomAttributeValueAttachment, "$this$getCustomAttributeValueAttachment");
        // A null id short-circuits to null, so no query is run.
        return localId != null ? getCavAttachmentDao($this$getCustomAttributeValueAttachment).findById(localId.longValue()) : null;
    }

    public static final CustomAttributeValueAttachment createCavAttachment(CustomAttributeValueAttachment.Companion $this$create, CustomAttributeValue customAttributeValue, Attachment attachment) {
        Intrinsics.checkParameterIsNotNull($this$create, "$this$create");
        Intrinsics.checkParameterIsNotNull(customAttributeValue, "customAttributeValue");
        Intrinsics.checkParameterIsNotNull(attachment, "attachment");
        CustomAttributeValueAttachment cavAttachment = new CustomAttributeValueAttachment();
        // getAttachment depends on serverId holding the attachment's local id, so these two
        // assignments must stay in step with it.
        cavAttachment.setVersion(Long.valueOf(customAttributeValue.getAttributeId()));
        cavAttachment.setServerId(Long.valueOf(attachment.getLocalId()));
        Long localId = insertCavAttachment(cavAttachment);
        // A null id means the insert broke a constraint. The unsaved object is dropped and the
        // caller gets null, so callers must handle a null link.
        if (localId != null) {
            cavAttachment.setLocalId(localId.longValue());
            return cavAttachment;
        } else {
            return null;
        }
    }

    public static final List<CustomAttributeValueAttachment> getCavAttachmentByAttachmentAndCavId(CustomAttributeValueAttachment.Companion $this$getCavAttachmentByAttachmentAndCavId, long attachmentId, long cavId) {
        Intrinsics.checkParameterIsNotNull($this$getCavAttachmentByAttachmentAndCavId, "$this$getCavAttachmentByAttachmentAndCavId");
        // Passes the attachment id first and the value id second, in that order, to findBetween.
        List<CustomAttributeValueAttachment> cavAttachments = getCavAttachmentDao($this$getCavAttachmentByAttachmentAndCavId).findBetween(attachmentId, cavId);
        return cavAttachments;
    }

    public static final List<CustomAttributeValueAttachment> getCustomAttributeValueAttachmentFromAttachmentID(CustomAttributeValueAttachment.Companion $this$getCustomAttributeValueAttachmentFromAttachmentID, Long attachmentId) {
        Intrinsics.checkParameterIsNotNull($this$getCustomAttributeValueAttachmentFromAttachmentID, "$this$getCustomAttributeValueAttachmentFromAttachmentID");
        // A null attachment id returns null rather than an empty list.
        return attachmentId != null ? getCavAttachmentDao($this$getCustomAttributeValueAttachmentFromAttachmentID).findByParentId(attachmentId.longValue()) : null;
    }

    public static final void deleteWithoutSave(CustomAttributeValueAttachment $this$deleteWithoutSave) {
        Intrinsics.checkParameterIsNotNull($this$deleteWithoutSave, "$this$deleteWithoutSave");
        // Deletes the row through the DAO at once and writes nothing else.
        getCavAttachmentDao(CustomAttributeValueAttachment.Companion).delete($this$deleteWithoutSave);
    }

    public static final Attachment getAttachment(CustomAttributeValueAttachment $this$attachment) {
        Intrinsics.checkParameterIsNotNull($this$attachment, "$this$attachment");
        // Resolves the attachment from serverId, which createCavAttachment filled with the
        // attachment's local id.
        return AttachmentDaoKt.getExistingAttachment(Attachment.Companion, $this$attachment.getServerId());
    }

    public static final Long insertCavAttachment(CustomAttributeValueAttachment $this$create) {
        Intrinsics.checkParameterIsNotNull($this$create, "$this$create");
        Long localId;
        // Only SQLiteConstraintException is caught, for example a unique-key clash; any other
        // database error still reaches the caller.
        try {
            localId = getCavAttachmentDao(CustomAttributeValueAttachment.Companion).insert($this$create);
        } catch (SQLiteConstraintException e) {
            localId = null;
        }

        return localId;
    }
}
