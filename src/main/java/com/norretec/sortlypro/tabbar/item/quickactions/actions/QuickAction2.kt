/*
 * Holds one quick action: its kind plus an optional destination folder id and resolved folder, a
 * tag list and a quantity. buildMessage and buildTitle turn these fields into styled dialog text,
 * picking wording from the action kind and from whether the accessory view is Success. toString
 * writes the action as a JSON object with the keys type, tags, destinationFolderId and quantity,
 * and parse reads that form back on ioExecutor, looks up the folder node and hands the result to a
 * callback. equals compares the kind and then a single field, and hashCode uses the kind alone so
 * it stays consistent with equals.
 */
package com.norretec.sortlypro.tabbar.item.quickactions.actions

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.util.Log
import com.norretec.sortlypro.image.joinWithDelimiter
import com.norretec.sortlypro.image.truncateWithEllipsis
import com.norretec.sortlypro.library.currency.ioExecutor
import com.norretec.sortlypro.library.currency.optLongOrNull
import com.norretec.sortlypro.library.currency.optStringOrDefault
import com.norretec.sortlypro.objectlayer.extensions.getNodeById
import com.norretec.sortlypro.objectlayer.journal.isFolder
import com.norretec.sortlypro.objectlayer.journal.isItem
import com.norretec.sortlypro.objectlayer.model.Node
import com.norretec.sortlypro.style.ThemeColors
import com.norretec.sortlypro.utils.alert.ActionDialogView
import org.json.JSONException
import org.json.JSONObject

class QuickAction2() {

    /**
     * Set by the four-argument constructor or by parse. The no-argument constructor leaves it
     * unset, so it must be assigned before any member other than hashCode reads it.
     */
    lateinit var actionType: QuickAction

    var folderId: Long? = null
    /**
     * Not taken by the constructor and not written by toString; parse fills it from folderId, copy
     * carries it over, and buildTitle reads its name for the move kinds.
     */
    var folder: Node? = null
    var tags: ArrayList<String>? = null
    var quantity: Long? = null

    constructor(
            actionType: QuickAction,
            folderId: Long?,
            tags: ArrayList<String>?,
            quantity: Long?
    ) : this() {
        this.actionType = actionType
        this.folderId = folderId
        this.tags = tags
        this.quantity = quantity
    }

    /**
     * Builds the text from a plain prefix, an optional bold value and an optional trailing word.
     * For example, a successful move of an item with numberOfItems 3 reads "Moved", then a bold,
     * enlarged "3", then "of".
     */
    fun buildMessage(
            source: Node? = null,
            numberOfItems: Long? = null,
            accessoryViewType: ActionDialogView.AccessoryViewType? = null
    ): SpannableStringBuilder {
        var messagePrefix = ""
        var boldPart: SpannableStringBuilder? = null

        val isSuccess = accessoryViewType === ActionDialogView.AccessoryViewType.Success

        var stringValue: String? = null
        var postBoldString: String? = null

        when (actionType) {
            QuickAction.move,
            QuickAction.moveAfterScan,
            QuickAction.moveToItemsFolder -> {
                messagePrefix = if (isSuccess) "Moved" else "Moving"

                // The count is added only when the source is an item and a count is given; folders
                // and unknown sources get the bare prefix.
                if (source != null && source.isItem && numberOfItems != null) {
                    stringValue = " $numberOfItems"
                    postBoldString = " of"
                }
            }
            QuickAction.addTags,
            QuickAction.removeTags,
            QuickAction.setTags -> {
                messagePrefix = actionType.actionName
                // Tags go on their own line, joined by ", ". When tags are null or empty, the
                // message is just actionName.
                if (tags?.isNotEmpty() == true) {
                    stringValue = "\n" + tags!!.joinWithDelimiter(", ")
                    postBoldString = " for"
                }
            }
            QuickAction.quantityAdd -> {
                messagePrefix = (if (isSuccess) "Increased" else "Increase") + " quantity of"
            }
            QuickAction.quantitySubtract -> {
                messagePrefix = (if (isSuccess) "Decreased" else "Decrease") + " quantity of"
            }
            QuickAction.setQuantity -> {
                messagePrefix = "Set quantity of"
            }
            QuickAction.delete -> {
                var type = "Item"
                if (source != null && source.isFolder) {
                    type = "Folder"
                }
                // A successful delete leaves the prefix empty, so the message comes out as an
                // empty string.
                if (!isSuccess) {
                    messagePrefix = "Delete $type?"
                }
            }
            else -> {
            }
        }

        val result = SpannableStringBuilder(messagePrefix)

        if (stringValue != null) {
            // The bold and 1.2x size spans cover only this fragment. Appending it keeps those
            // spans in the result.
            boldPart = SpannableStringBuilder(" $stringValue").apply {
                setSpan(StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                setSpan(RelativeSizeSpan(1.2f), 0, length, 0) // set size
            }
            result.append(boldPart)
        }

        if (postBoldString != null) {
            result.append(" $postBoldString")
        }

        // The secondary text colour covers the whole message, including the bold part; buildTitle
        // adds no colour span.
        result.setSpan(
                ForegroundColorSpan(ThemeColors.ColorPalette.textSecondary()),
                0,
                result.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )

        return result
    }

    /**
     * Returns null for tag, edit, clone and quantityEdit kinds. Other kinds get a title such as
     * "to", bold "5", "items" for setQuantity with quantity 5, or "by" in place of "to" for
     * quantityAdd and quantitySubtract.
     */
    fun buildTitle(item: Node?, accessoryViewType: ActionDialogView.AccessoryViewType): SpannableStringBuilder? {

        var preBoldString = ""
        var boldString: String? = null
        var postBoldString: String? = null

        when (actionType) {
            QuickAction.move -> {
                // When no folder was resolved, the move title stays an empty string instead of
                // null.
                val folderName = folder?.name
                if (folderName != null) {
                    preBoldString = "to"
                    boldString = folderName.truncateWithEllipsis()
                    postBoldString = "Folder"
                }
            }
            QuickAction.moveAfterScan -> {
                val folderName = folder?.name
                if (folderName != null) {
                    preBoldString = "to"
                    boldString = folderName.truncateWithEllipsis()
                    postBoldString = "Folder"
                }
            }
            QuickAction.moveToItemsFolder -> {
                preBoldString = "to"
                boldString = "Items"
                postBoldString = "Folder"
            }
            QuickAction.addTags,
            QuickAction.removeTags,
            QuickAction.setTags -> {
                return null
            }
            QuickAction.quantityAdd,
            QuickAction.quantitySubtract,
            QuickAction.setQuantity -> {
                val quantity = quantity
                if (quantity != null) {
                    preBoldString = (if (actionType === QuickAction.setQuantity) "to" else "by")
                    boldString = "$quantity"
                    postBoldString = "items"
                }
            }
            QuickAction.quantityEdit,
            QuickAction.edit,
            QuickAction.clone -> {
                return null
            }
            QuickAction.delete -> {
                var type = "Item"
                if (item != null && item.isFolder) {
                    type = "Folder"
                }
                // A delete title says "Item deleted" or "Folder deleted" only on success;
                // otherwise it is empty.
                preBoldString = if (accessoryViewType === ActionDialogView.AccessoryViewType.Success) "$type deleted" else ""
                postBoldString = null
            }
            else -> {
            }
        }

        val result = SpannableStringBuilder(preBoldString)

        if (boldString != null) {
            val boldPart = SpannableStringBuilder(" $boldString").apply {
                setSpan(StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                setSpan(RelativeSizeSpan(1.2f), 0, length, 0) // set size
            }
            result.append(boldPart)
        }

        if (postBoldString != null) {
            result.append(" $postBoldString")
        }

        return result
    }

    /**
     * The new object gets the same tags list instance, so changing that list through one object
     * shows in the other.
     */
    fun copy(): QuickAction2 {
        val result = QuickAction2(actionType, folderId, tags, quantity)
        result.folder = folder
        return result
    }

    /**
     * The second field compared is picked from this object only: non-empty tags first, then
     * folderId, then quantity. For example, two setTags actions with empty tags and folderIds 4
     * and 4 are equal whatever their quantities are.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            other !is QuickAction2 -> false
            actionType != other.actionType -> false
            else -> when {
                tags?.isNotEmpty() == true ->
                    tags == other.tags

                folderId != null ->
                    folderId == other.folderId

                quantity != null ->
                    quantity == other.quantity

                else -> true
            }
        }
    }

    override fun hashCode(): Int {
        // Uses only the kind, so objects that equals treats as equal always share a hash. The
        // isInitialized check keeps an unset kind from throwing here.
        return if (this::actionType.isInitialized) actionType.hashCode() else 0
    }

    override fun toString(): String {

        val type = actionType.rawValue

        // Tags are joined with ", ", and parse splits on that same text, so a tag containing ", "
        // comes back as two tags.
        val tagsString = tags?.joinToString(", ") ?: ""

        val obj = JSONObject()

        obj.put("type", type)
        obj.put("tags", tagsString)
        // Null values are written as noValue, and parse treats that value as missing.
        obj.put("destinationFolderId", folderId ?: noValue)
        obj.put("quantity", quantity ?: noValue)

        return obj.toString()
    }

    companion object {
        // Placeholder written to JSON when the folder id or quantity is missing
        private var noValue: Long = -111L

        /**
         * Returns right away, and completion runs later on an ioExecutor thread. The catch here
         * covers only the execute call; JSON errors are handled inside the runnable.
         */
        fun parse(
                string: String,
                completion: ((QuickAction2?) -> Unit)
        ) {
            try {
                ioExecutor.execute(ParseRunnable(string, completion))
            } catch (exception: JSONException) {
                Log.d("QUICK-ACTION", exception.localizedMessage)
                completion(null)
            }
        }

        private class ParseRunnable(
                private val string: String,
                private val completion: ((QuickAction2?) -> Unit)
        ) : Runnable {
            /**
             * Every exit path calls completion exactly once, either with null or with the built
             * action.
             */
            override fun run() {
                val obj = try {
                    JSONObject(string)
                } catch (exception: JSONException) {
                    Log.d("QUICK-ACTION", exception.localizedMessage)
                    completion(null)
                    return
                }

                // A missing type, or one that matches no QuickAction rawValue, fails the whole
                // parse with null.
                val type = obj.optStringOrDefault("type")
                if (type == null) {
                    completion(null)
                    return
                }

                val quickActionType: QuickAction? = QuickAction.values().find { it.rawValue == type }
                if (quickActionType == null) {
                    completion(null)
                    return
                }

                val result = QuickAction2().apply {
                    actionType = quickActionType
                }

                val tagsString = obj.optStringOrDefault("tags")

                // A non-blank string is split on ", ". For setTags, a present but blank string
                // gives an empty list instead of null; other kinds leave tags null.
                if (tagsString != null && tagsString.trim().isNotEmpty()) {
                    val tags = arrayListOf<String>()
                    tags.addAll(tagsString.split(", "))

                    result.tags = tags
                } else if (result.actionType === QuickAction.setTags && tagsString != null) {
                    if (tagsString.trim().isEmpty()) {
                        result.tags = arrayListOf()
                    }
                }

                val quantity = obj.optLongOrNull("quantity")
                if (quantity != null) {
                    // A quantity equal to noValue is left as null.
                    if (quantity != noValue) {
                        result.quantity = quantity
                    }
                }

                val folderId = obj.optLongOrNull("destinationFolderId")
                // The folder must resolve through getNodeById. An unknown id fails the whole
                // parse, and folderId is set only when the node is found.
                if (folderId != null && noValue != folderId) {
                    val folder = Node.companion.getNodeById(folderId)
                    result.folder = folder
                    if (folder == null) {
                        completion(null)
                        return
                    } else {
                        result.folderId = folderId
                    }
                }

                completion(result)
            }
        }
    }
}
