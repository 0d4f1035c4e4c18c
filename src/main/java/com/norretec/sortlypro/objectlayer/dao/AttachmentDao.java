package com.norretec.sortlypro.objectlayer.dao;

import com.norretec.sortlypro.library.logging.Logger;
import com.norretec.sortlypro.objectlayer.model.Attachment;
import com.norretec.sortlypro.objectlayer.extensions.AttachmentDaoKt;

import java.util.List;

public abstract class AttachmentDao {

    public abstract int count();

    public abstract Attachment findById(long id);

    public abstract Attachment findByCloudId(String cloudId);

    public abstract Attachment findFirst();

    public abstract Attachment findByObjectId(long cloudId);

    public abstract List<Attachment> findUnlinked();

    public abstract List<Attachment> findByType(int type);

    public abstract long insert(Attachment model);

    public abstract void updatePath(long id, String filePath);

    public abstract int delete(Attachment model);

    /**
     * Returns how many unlinked attachments were processed. There is no surrounding transaction,
     * so an exception stops the loop and keeps the deletions already done.
     */
    public final int deleteUnlinkedAttachments() {
        List<Attachment> unlinked = findUnlinked();
        Logger.logDebugMessage("DeleteUnlinkedAttachments -> " + unlinked.size());
        int count = 0;

        for (Attachment attachment : unlinked) {
            deleteAttachment(attachment);
            count++;
        }
        return count;
    }

    public final void deleteAttachment(Attachment attachmentModel) {
        // The file path is deleted before the row. If `deleteRow` throws, the file is already gone
        // but the row remains.
        AttachmentDaoKt.deleteFilePath(attachmentModel);
        deleteRow(attachmentModel);
    }

    protected abstract void deleteRow(Attachment model);
}
