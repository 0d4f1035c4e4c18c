package com.norretec.sortlypro.tabbar.tags.fragment.viewmodel

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.norretec.sortlypro.library.currency.getIoExecutor2
import com.norretec.sortlypro.library.currency.scheduleObjectLayerP
import com.norretec.sortlypro.objectlayer.extensions.createTag
import com.norretec.sortlypro.objectlayer.extensions.deleteTag
import com.norretec.sortlypro.objectlayer.extensions.getAllTagsByAscNameOrder
import com.norretec.sortlypro.objectlayer.extensions.getAllTagsByDescNameOrder
import com.norretec.sortlypro.objectlayer.extensions.updateTag
import com.norretec.sortlypro.objectlayer.extensions.updateTagNamesAfterTagRename
import com.norretec.sortlypro.objectlayer.journal.ChangeKind
import com.norretec.sortlypro.objectlayer.journal.JournalLogger2
import com.norretec.sortlypro.objectlayer.journal.JournalSync
import com.norretec.sortlypro.objectlayer.journal.TransactionRecorder
import com.norretec.sortlypro.objectlayer.journal.cloneTag
import com.norretec.sortlypro.objectlayer.journal.getAllAssociatedNodes
import com.norretec.sortlypro.objectlayer.journal.getTagByName
import com.norretec.sortlypro.objectlayer.journal.getTagsArray
import com.norretec.sortlypro.objectlayer.model.Tag
import com.norretec.sortlypro.objectlayer.model.Transaction

class TagViewModel : ViewModel() {

    /**
     * Only removes this owner's observers from the current tags instance. Each load call replaces
     * that instance.
     */
    fun observeTags(owner: LifecycleOwner) {
        tags.removeObservers(owner)
    }

    var firstLoad: Boolean = true

    /**
     * All tasks run on the IO executor, so any callback is invoked on that thread.
     */
    fun deleteTag(tag: Tag) {
        getIoExecutor2().execute(DeleteTagTask(tag))
    }

    fun renameTag(tag: Tag?, newName: String, callback: ((String?) -> Unit)?) {
        getIoExecutor2().execute(RenameTagTask(newName, tag, callback))
    }

    fun addTag(tagName: String, callback: ((String?) -> Unit)?) {
        getIoExecutor2().execute(AddTagTask(tagName, callback))
    }

    /**
     * Starts as an empty LiveData, so removing observers before any load has no effect.
     */
    private var tags: LiveData<List<Tag>> = MutableLiveData<List<Tag>>()

    fun loadTags(): LiveData<List<Tag>> {
        tags = getAllTagsByAscNameOrder(Tag.Companion)
        return tags
    }

    fun loadAllTags(): LiveData<List<Tag>> {
        tags = getAllTagsByDescNameOrder(Tag.Companion)
        return tags
    }

    private class AddTagTask(private val tagName: String, private val callback: ((String?) -> Unit)?) : Runnable {

        /**
         * A duplicate name reports an error and writes nothing. A new tag is created, recorded and
         * journalled before the callback runs.
         */
        override fun run() {
            val tag = getTagByName(Tag.Companion, tagName)
            if (tag == null) {
                val newTag = Tag()
                newTag.name = tagName
                createTag(newTag)
                TransactionRecorder.recordCreateTag(Transaction.Companion, newTag)
                JournalLogger2.saveToPersistentStoreAndLogJournal(newTag, ChangeKind.Create)
                callback?.invoke(null)
                scheduleObjectLayerP()
            } else {
                callback?.invoke("Tag Name Already Exists")
            }
        }
    }

    private class DeleteTagTask(private val tag: Tag) : Runnable {

        override fun run() {
            deleteTag(tag)
            scheduleObjectLayerP()
        }
    }

    private class RenameTagTask(private val newName: String, private val tag: Tag?, private val callback: ((String?) -> Unit)?) : Runnable {

        override fun run() {
            // Any existing tag with newName blocks the rename, including this same tag if the name
            // is unchanged.
            val newTagNameExists = getTagByName(Tag.Companion, newName) != null
            if (!newTagNameExists) {
                // The clone is taken before the name changes, so the journal params are built from
                // the pre-rename tag.
                val oldTag = tag?.let { cloneTag(it) }
                val oldTagName = tag?.name
                tag?.name = newName
                tag?.let { updateTag(it) }
                // Each associated node's tag-name text is rebuilt from its tags, skipping blank
                // names. For example, ["a", "b"] becomes "a, b".
                tag?.let { getAllAssociatedNodes(it) }?.forEach { node ->
                    val allTags = getTagsArray(node)
                    if (allTags.isNotEmpty()) {
                        val allTagNames = allTags.filter { !it.name.isNullOrBlank() }.map { it.name }
                        updateTagNamesAfterTagRename(node, allTagNames.joinToString(", "))
                    }
                }
                // This is called even when tag is null.
                TransactionRecorder.recordUpdateTagName(Transaction.Companion, tag, oldTagName)
                tag?.let { updatedTag ->
                    JournalLogger2.saveToPersistentStoreAndLogJournal(
                        updatedTag,
                        ChangeKind.Update,
                        params = if (oldTag != null) JournalSync.mergeJsonParams(oldTag, updatedTag.uuid) else null
                    )
                }
                callback?.invoke(null)
                scheduleObjectLayerP()
            } else {
                callback?.invoke("Tag Name Already Exists")
            }
        }
    }
}
