/*
 * Holds the tag list LiveData for the tags screen and runs tag creation, renaming and deletion as
 * Runnable tasks on ioExecutor. Each load call replaces the held LiveData with a fresh query
 * result, so observeTags acts on whichever one was loaded last. Add and rename first check that no
 * tag already has the requested name. They then report through a callback that takes null on
 * success or an error message, write the change and its journal record, and schedule a sync.
 * Delete always schedules one.
 */
package com.norretec.sortlypro.tabbar.tags.fragment.viewmodel

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.norretec.sortlypro.library.currency.ioExecutor
import com.norretec.sortlypro.library.currency.scheduleSyncStart
import com.norretec.sortlypro.objectlayer.extensions.TagExtensionsKt
import com.norretec.sortlypro.objectlayer.extensions.updateTagNamesAfterTagRename
import com.norretec.sortlypro.objectlayer.journal.ChangeKind
import com.norretec.sortlypro.objectlayer.journal.JournalSync
import com.norretec.sortlypro.objectlayer.journal.TagKt
import com.norretec.sortlypro.objectlayer.journal.recordCreateTag
import com.norretec.sortlypro.objectlayer.journal.recordUpdateTagName
import com.norretec.sortlypro.objectlayer.journal.tagsArray
import com.norretec.sortlypro.objectlayer.model.Tag
import com.norretec.sortlypro.objectlayer.model.Transaction

class TagViewModel : ViewModel() {

    /**
     * Only removes the owner's observers from the current tags LiveData; it registers none.
     */
    fun observeTags(owner: LifecycleOwner) {
        tags.removeObservers(owner)
    }

    var firstLoad: Boolean = true

    fun deleteTag(tag: Tag) {
        ioExecutor.execute(DeleteTagTask(tag))
    }

    fun renameTag(tag: Tag?, newName: String, callback: ((String?) -> Unit)?) {
        ioExecutor.execute(RenameTagTask(newName, tag, callback))
    }

    fun addTag(tagName: String, callback: ((String?) -> Unit)?) {
        ioExecutor.execute(AddTagTask(tagName, callback))
    }

    /**
     * Starts as an empty MutableLiveData so observeTags can run before any load.
     */
    private var tags: LiveData<List<Tag>> = MutableLiveData<List<Tag>>()

    fun loadTags(): LiveData<List<Tag>> {
        tags = TagExtensionsKt.getAllTagsByAscNameOrder(Tag.Companion)
        return tags
    }

    fun loadAllTags(): LiveData<List<Tag>> {
        tags = TagExtensionsKt.getAllTagsByDescNameOrder(Tag.Companion)
        return tags
    }

    private class AddTagTask(private val tagName: String, private val callback: ((String?) -> Unit)?) : Runnable {

        override fun run() {
            // If a tag with this name already exists, nothing is written and the callback gets the
            // error message.
            val tag = TagKt.getTagByName(Tag.Companion, tagName)
            if (tag == null) {
                val newTag = Tag()
                newTag.name = tagName
                TagExtensionsKt.createTag(newTag)
                with(Transaction.Companion) { recordCreateTag(newTag) }
                // The tag is created, recorded in the transaction and saved with a Create journal
                // entry before the caller is told of success and a sync is scheduled.
                newTag.saveToPersistentStoreAndLogJournal(ChangeKind.Create, null, null, null, null)
                callback?.invoke(null)
                scheduleSyncStart()
            } else {
                callback?.invoke("Tag Name Already Exists")
            }
        }
    }

    private class DeleteTagTask(private val tag: Tag) : Runnable {

        override fun run() {
            TagExtensionsKt.deleteTag(tag, true)
            scheduleSyncStart()
        }
    }

    private class RenameTagTask(private val newName: String, private val tag: Tag?, private val callback: ((String?) -> Unit)?) : Runnable {

        override fun run() {
            // The lookup also finds the tag being renamed, so renaming a tag to its current name
            // reports the name as taken.
            val newTagNameExists = TagKt.getTagByName(Tag.Companion, newName) != null
            if (!newTagNameExists) {
                // The clone and the old name are captured before the name changes, so the journal
                // entry below can pair the previous state with the tag's uuid.
                val oldTag = tag?.let { TagKt.cloneTag(it) }
                val oldTagName = tag?.name
                tag?.name = newName
                tag?.let { TagExtensionsKt.updateTag(it, true) }
                // Each node carrying this tag gets its stored name list rebuilt from its tags,
                // skipping blank or null names; tags red and blue give "red, blue". Nodes with no
                // tags are left alone.
                tag?.let { TagKt.getAllAssociatedNodes(it) }?.forEach { node ->
                    val allTags = node.tagsArray
                    if (allTags.isNotEmpty()) {
                        val allTagNames = allTags.filter { !it.name.isNullOrBlank() }.map { it.name }
                        node.updateTagNamesAfterTagRename(allTagNames.joinToString(", "))
                    }
                }
                // With a null tag every tag step above is skipped, yet this record is still made
                // and the callback still reports success.
                with(Transaction.Companion) { recordUpdateTagName(tag, oldTagName) }
                tag?.let { updatedTag ->
                    updatedTag.saveToPersistentStoreAndLogJournal(
                        ChangeKind.Update,
                        null,
                        if (oldTag != null) JournalSync.singletonMap(oldTag, updatedTag.uuid) else null,
                        null,
                        null
                    )
                }
                callback?.invoke(null)
                scheduleSyncStart()
            } else {
                callback?.invoke("Tag Name Already Exists")
            }
        }
    }
}
