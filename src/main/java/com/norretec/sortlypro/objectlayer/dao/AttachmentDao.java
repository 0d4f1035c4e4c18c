/*
 * Defines attachment storage as abstract queries and builds file cleanup on top of them.
 * deleteUnlinked fetches the unlinked attachments and passes each one to deleteAttachment, which
 * calls deleteFilePath on the attachment before deleting its row.
 */
package com.norretec.sortlypro.objectlayer.dao;

import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.objectlayer.model.Attachment;
import com.norretec.sortlypro.objectlayer.extensions.AttachmentDaoKt;

import java.util.List;

public abstract class AttachmentDao {

    public abstract int countToBeAdded();

    public abstract Attachment getById(long id);

    public abstract Attachment getByCloudId(long cloudId);

    public abstract Attachment getToBeAdded();

    public abstract Attachment getByObjectId(String objectId);

    public abstract List<Attachment> findUnlinked();

    public abstract List<Attachment> getAttachmentsToUpload(int limit);

    public abstract long insert(Attachment model);

    public abstract int update(Attachment model);

    public abstract void updateRelativeFilePath(long id, String filePath);

    /**
     * Deletes the row only; deleteAttachment also removes the file.
     */
    public abstract void delete(Attachment model);

    public final int deleteUnlinked() {
        List<Attachment> unlinked = findUnlinked();
        AppHelpersKt.logDebugMessage("DeleteUnlinkedAttachments -> " + unlinked.size());
        // The count rises once per attachment handled, so it equals the list size unless a
        // deletion throws, which ends the loop without returning a count.
        int count = 0;

        for (Attachment attachment : unlinked) {
            deleteAttachment(attachment);
            count++;
        }
        return count;
    }

    public final void deleteAttachment(Attachment attachmentModel) {
        // The file step runs first, so if the row deletion then fails, the row remains while
        // deleteFilePath has already run.
        AttachmentDaoKt.deleteFilePath(attachmentModel);
        delete(attachmentModel);
    }
}
