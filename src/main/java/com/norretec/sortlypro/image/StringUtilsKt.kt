/*
 * Extension helpers that build Room search queries, add highlight spans, truncate names, split
 * strings into lists or JSON arrays, and validate or parse text. buildSearchQuery assembles one
 * SQL string from fixed blocks plus optional tag or folder filters, and may prepend a recursive
 * WITH clause that the SELECT then reads from. buildQuickActionQuery builds a separate exact-match
 * lookup on QR fields and custom attribute values. highlightWord and highlightWithTruncation both
 * get their match position from findRange and style that span.
 */
@file:JvmName("StringUtilsKt")

package com.norretec.sortlypro.image

import android.arch.persistence.db.SimpleSQLiteQuery
import android.content.Context
import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.TextAppearanceSpan
import android.text.style.UnderlineSpan
import android.util.Patterns
import android.widget.EditText
import com.norretec.sortlypro.R
import com.norretec.sortlypro.objectlayer.journal.appSIDPrefix
import com.norretec.sortlypro.objectlayer.model.Node
import com.norretec.sortlypro.style.ThemeColors
import com.norretec.sortlypro.style.Typography
import com.norretec.sortlypro.tabbar.item.editor.FolderSearchScope
import com.norretec.sortlypro.utils.AlphaValues
import java.net.URLDecoder
import java.security.MessageDigest
import java.text.BreakIterator
import java.text.ParseException
import java.util.Date
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

//region Search Query
fun String.buildSearchQuery(folderId: Long?, searchScope: FolderSearchScope, tagId: Long?, leafItem: Boolean): SimpleSQLiteQuery {
    val searchText = this
    // Only the first sID pattern is guarded by this prefix, because SQL binds AND tighter than OR,
    // so sIDs with the prefix can still match the word-start pattern.
    val temporarySIDPrefix = with(Node.Companion) { appSIDPrefix }
    val startsWith = "$searchText%"
    val wordStart = "% $searchText%"
    val lineStart = "%\\n$searchText%"
    val emailDomain = "%@${searchText.replace("@", "")}%"
    // The order of these 17 values must match the order of the ? placeholders in queryStr below:
    // name 2, sID 2, notes 3, attribute strings 3, dropdown names 3, email 2, tag names 2. For
    // "ab", startsWith is "ab%", wordStart is "% ab%", and emailDomain drops any @ so "jo@x"
    // becomes "%@jox%".
    val bindArgs = arrayOf<Any>(
            startsWith, wordStart,
            startsWith, wordStart,
            startsWith, wordStart, lineStart,
            startsWith, wordStart, lineStart,
            startsWith, wordStart, lineStart,
            startsWith, emailDomain,
            startsWith, wordStart)

    // With a real folder and sub-folder scope and no tag filter, every column reference goes
    // through the Children CTE built below instead of Node.
    val isSearchSubFolder = (tagId == null || tagId <= 0) && folderId != null && folderId != 0L && searchScope == FolderSearchScope.IncludeSubFolder
    val queryTableAlias = if (isSearchSubFolder) "Children" else "Node"

    var queryStr = "SELECT distinct $queryTableAlias.*  FROM $queryTableAlias \n" +
            "LEFT join CustomAttributeValue on CustomAttributeValue.nodeId = $queryTableAlias.id\n" +
            "LEFT join CustomAttribute on CustomAttributeValue.customAttributeId = CustomAttribute.id\n" +
            "LEFT join CADropdownOption on CustomAttributeValue.caDropdownOptionID = CADropdownOption.id\n" +
            "LEFT join TagNodes on TagNodes.nodeId = $queryTableAlias.id\n" +
            "LEFT join Tag on TagNodes.tagId = Tag.id\n" +
            "where\n" +
            " (\n" +
            " $queryTableAlias.name like ? OR $queryTableAlias.name like ?\n" +
            " OR\n" +
            " $queryTableAlias.sID not like '$temporarySIDPrefix%' AND $queryTableAlias.sID like ? OR $queryTableAlias.sID like ?\n" +
            " OR\n" +
            " $queryTableAlias.notes like ? OR $queryTableAlias.notes like ? OR  $queryTableAlias.notes like ?\n" +
            " OR\n" +
            "(\n" +
            " (\n" +
            " (CustomAttribute.searchable = 1 OR CustomAttribute.kind = 'string' OR CustomAttribute.kind = 'text' OR CustomAttribute.kind = 'url' OR CustomAttribute.kind = 'phone' OR CustomAttribute.kind = 'scanner') \n" +
            " AND  \n" +
            " CustomAttributeValue.attributeStringValue like ? OR CustomAttributeValue.attributeStringValue like ? OR CustomAttributeValue.attributeStringValue like ?\n" +
            " )\n" +
            " OR (CustomAttribute.kind = 'dropdown' AND ( CADropdownOption.name like ? OR CADropdownOption.name like ? OR CADropdownOption.name like ?))\n" +
            " OR (CustomAttribute.kind = 'email' AND ( CustomAttributeValue.attributeStringValue like ? OR CustomAttributeValue.attributeStringValue like ?\n" +
            " )\n" +
            " )\n" +
            ")\n" +
            " OR\n" +
            " Tag.name like ? OR Tag.name like ?\n" +
            " )"

    // Stays empty unless the sub-folder branch below fills it; it is prepended to the query at the
    // end.
    var withClause = ""

    // A positive tagId overrides folderId and searchScope entirely, so a tag search is never
    // limited to a folder.
    if (tagId != null && tagId > 0) {
        queryStr += " AND " + queryTableAlias + ".id IN (SELECT nodeId from TagNodes where tagId = $tagId) "
    } else {
        // A missing or zero folderId with WithInFolder means the root, so only top-level nodes
        // (parentId IS NULL) match; with IncludeSubFolder no folder filter is added.
        if ((folderId == null || folderId == 0L) && searchScope == FolderSearchScope.WithInFolder) {
            queryStr += " AND parentId IS NULL "
        } else if (folderId != null && folderId > 0) {
            if (searchScope == FolderSearchScope.WithInFolder) {
                queryStr += " AND parentId = $folderId "
            } else if (searchScope == FolderSearchScope.IncludeSubFolder) {
                // Recursive CTE named Children, because isSearchSubFolder is true here: it starts
                // from the direct children of folderId and keeps joining Node rows whose parent is
                // already collected, so every descendant at any depth is searched.
                withClause = "WITH $queryTableAlias AS " +
                        "(SELECT * FROM Node WHERE parentId = $folderId " +
                        "UNION ALL SELECT Node.* FROM Node " +
                        "INNER JOIN $queryTableAlias ON Node.parentId = $queryTableAlias.id)"
            }
        }
    }

    if (leafItem) {
        // Despite its name, a true leafItem keeps only rows whose leafItem column is 0.
        queryStr = " $queryStr AND leafItem = 0 "
    }

    // Rows with leafItem 0 come first, then names sort case-insensitively, with newer rows first
    // among equal names.
    queryStr += " ORDER BY leafItem ASC, name COLLATE NOCASE ASC, createdAt DESC"

    // The WITH clause has to come before SELECT for SQLite to accept it; when it is empty this
    // only adds a leading space.
    queryStr = "$withClause $queryStr"

    return SimpleSQLiteQuery(queryStr, bindArgs)
}

/**
 * Looks for nodes whose qrURL, qrURLExtra or any custom attribute string equals the receiver
 * exactly, optionally leaving out currentNodeId.
 */
fun String.buildQuickActionQuery(currentNodeId: Long?, folderId: Long?, searchScope: FolderSearchScope): SimpleSQLiteQuery {
    val code = this

    var notCurrentNode = ""
    var notCurrentNodeCav = ""

    // Here WithInFolder uses the recursive Children CTE below, so nodes in nested sub-folders are
    // searched as well as direct children.
    if (currentNodeId != null && folderId != null && folderId > 0L && searchScope == FolderSearchScope.WithInFolder) {
        notCurrentNode = "AND Children.id != $currentNodeId"
        notCurrentNodeCav = "AND CustomAttributeValue.nodeId != $currentNodeId"
    } else if (currentNodeId != null) {
        // This fragment goes directly after WHERE, so it must end with AND: the result reads
        // "WHERE n.id != X AND (n.qrURL = ? OR ...) OR (...)".
        notCurrentNode = "n.id != $currentNodeId AND"
        notCurrentNodeCav = "AND cav.nodeId != $currentNodeId"
    }

    val queryStr = if (folderId != null && folderId > 0L && searchScope == FolderSearchScope.WithInFolder) {
        "WITH Children AS (SELECT * FROM Node WHERE parentId = $folderId UNION ALL SELECT Node.* FROM Node INNER JOIN Children ON Node.parentId = Children.id)\n" +
                "SELECT DISTINCT Children.*  FROM Children LEFT join CustomAttributeValue on CustomAttributeValue.nodeId = Children.id\n" +
                "where (Children.qrURL = ? OR Children.qrURLExtra = ?) $notCurrentNode\n" +
                "OR (CustomAttributeValue.attributeStringValue = ? $notCurrentNodeCav)"
    } else {
        "SELECT DISTINCT n.* FROM Node n LEFT JOIN CustomAttributeValue cav ON  cav.NodeId = n.id WHERE $notCurrentNode\n" +
                "(n.qrURL = ? OR n.qrURLExtra = ?) OR (cav.attributeStringValue = ? $notCurrentNodeCav)"
    }

    // The same code is bound to all three placeholders: qrURL, qrURLExtra and the attribute value.
    return SimpleSQLiteQuery(queryStr, arrayOf<Any>(code, code, code))
}
//endregion Search Query


//Highlight string and truncate from start
fun String.highlightWithTruncation(searchStr: String, font: TextAppearanceSpan, context: Context): SpannableStringBuilder {
    // Removing newlines keeps the match on one displayed line; the returned text therefore has no
    // newlines.
    val nameTemp = this.replace("\n","")
    val result = SpannableStringBuilder(nameTemp)
    // Stays the default range when nothing matches, so the truncation check below then uses the
    // default length.
    var searchTextRange = TextRange()
    // The match is located in a copy with newlines removed, and the result is built from that
    // same copy.
    val startMatchRange = nameTemp.findRange(searchStr, true)
    if (startMatchRange != null && startMatchRange.index != -1) {
        searchTextRange = startMatchRange
        val under = UnderlineSpan()
        val txtPaint = TextPaint()
        txtPaint.color = ContextCompat.getColor(context, R.color.norretec_brand)
        under.updateDrawState(txtPaint)
        result.setSpan(under, startMatchRange.index, startMatchRange.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        result.setSpan(font, startMatchRange.index, startMatchRange.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        result.setSpan(ForegroundColorSpan(ContextCompat.getColor(
                context, R.color.dark_text_color)), startMatchRange.index,
                startMatchRange.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    // Cuts the start so the match end stays visible. For a length of 40, extraRange is 15, so 12
    // characters are deleted and the new first 3 become "..."; for 27, extraRange is 2, so 3 are
    // deleted and 3 more are replaced.
    if (searchTextRange.length > 25) {
        val extraRange = searchTextRange.length - 25
        if (extraRange > 3) {
            result.delete(0, extraRange - 3)
        } else {
            result.delete(0, 3)
        }
        result.replace(0, 3, "...")
    }
    return result
}

//Truncate from end if length more than 25 and append "..."
fun String?.truncateWithEllipsis(): String {
    val nodeName = this
    return if (nodeName != null) {
        // Output never passes 25 characters: a 30-character name becomes its first 22 plus "...",
        // and null becomes an empty string.
        if (nodeName.length > 25) {
            nodeName.substring(0, 22) + "..."
        } else {
            nodeName
        }
    } else {
        ""
    }
}

/**
 * Applies the same three spans as highlightWithTruncation, but keeps newlines and never shortens
 * the text.
 */
fun String.highlightWord(searchStr: String, font: TextAppearanceSpan, context: Context) : SpannableStringBuilder {
    val result = SpannableStringBuilder(this)

    val startMatchRange = findRange(searchStr, true)
    if (startMatchRange != null && startMatchRange.index != -1) {
        val under = UnderlineSpan()
        val txtPaint = TextPaint()
        txtPaint.linkColor = ContextCompat.getColor(context, R.color.norretec_brand)
        under.updateDrawState(txtPaint)
        result.setSpan(under, startMatchRange.index, startMatchRange.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        result.setSpan(font, startMatchRange.index, startMatchRange.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        result.setSpan(ForegroundColorSpan(ContextCompat.getColor(
                context, R.color.dark_text_color)), startMatchRange.index,
                startMatchRange.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    return result
}

fun String.prefix(length: Int): String {
    return if (this.length >= length) {
        // Returns the first length characters, e.g. "abcdef".prefix(3) is "abc".
        substring(0, length)
    } else {
        this
    }
}

//Functions to split string to list or JSONArray
fun splitToJsonArray(input: String?, delimiters: String = ", ") = input?.splitNonEmpty(delimiters, "NULL")?.toJSONArray() ?: JSONArray()

@JvmOverloads
fun String?.splitNonEmpty(delimiters: String = ",", ignore: String? = null): List<String>? {
    // A null receiver gives null, not an empty list.
    return this?.split(delimiters)?.mapNotNull {
        when {
            // The empty check runs before trim, so a piece of only spaces survives as "". For
            // "a,,NULL, b" with ignore "NULL" the result is ["a", "b"].
            it == ignore || it.isEmpty() -> null
            else -> it.trim()
        }
    }
}

fun List<String>?.removeNumericIds(): List<String>? {
    // Elvis binds tighter than >, so only strings that parse to a positive Long are kept: ["12",
    // "-3", "x"] gives ["12"].
    return this?.filter { it?.toLongOrNull() ?: -1 > 0 }
}

@JvmOverloads
fun <T> List<T>?.joinWithDelimiter(delimiters: String = ","): String? {
    return this?.joinToString(separator = delimiters)
}

fun <T> List<T>.toJSONArray(): JSONArray {
    val jArray = JSONArray()
    forEach { jArray.put(it) }
    return jArray
}

/**
 * Entries that are not strings are skipped rather than converted.
 */
fun JSONArray.toStringList(): List<String> = (0 until length()).mapNotNull { opt(it) as? String }

fun styleKeyValue(key: String,  value: String?,
                  keyColor: Int = ThemeColors.palette.defaultKeyColor(),
                  valueColor: Int = ThemeColors.palette.defaultValueColor()): SpannableStringBuilder{

    // Uses the typeface style of the shared light and bold text styles, falling back to NORMAL for
    // the key and BOLD for the value.
    val keyStyle = Typography.instance.lightStyle10().typeface?.style ?: Typeface.NORMAL


    val valueStyle = Typography.instance.boldStyle10().typeface?.style ?: Typeface.BOLD

    val keyNS = SpannableStringBuilder(key)
    keyNS.setSpan(ForegroundColorSpan(keyColor), 0, key.length, SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE)
    keyNS.setSpan(StyleSpan(keyStyle), 0, key.length, SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE)

    val valueLen = value?.length ?: 0
    val valueNS = SpannableStringBuilder(value ?: "")
    valueNS.setSpan(ForegroundColorSpan(valueColor), 0, valueLen, SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE)
    valueNS.setSpan(StyleSpan(valueStyle), 0, valueLen, SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE)
    // Key and value are joined with no separator, so the caller must include any colon or space in
    // key; a null value leaves only the styled key.
    keyNS.append(valueNS)
    return keyNS
}

fun String.findRange(string: String, ignoreCase: Boolean): TextRange? {
    val index = indexOf(string, ignoreCase = ignoreCase)
    return if (index != -1) {
        TextRange(index, index + string.length)
    } else {
        null
    }
}

fun EditText.getTextValue(): String {
    return text.toString().trim()
}

fun String.escapeSingleQuotes(): String {
    return if (this.contains("'")) {
        // Doubling each quote lets the text sit inside a single-quoted SQL literal.
        this.replace("'", "''")
    } else this
}

fun String.urlDecode(): String {
    // Also turns + into a space and throws IllegalArgumentException on malformed percent escapes.
    return URLDecoder.decode(this, Charsets.UTF_8.name())
}

/**
 * Hashes the UTF-8 bytes and prints each byte as two lowercase hex digits, giving 32 characters.
 */
fun String.md5Hex(): String = MessageDigest.getInstance("MD5")
        .digest(toByteArray())
        .joinToString("") { "%02x".format(it) }


//region String Validation
fun String.isValidUrl(): Boolean =
        isNotBlank() && Patterns.WEB_URL.matcher(this.lowercase(Locale.getDefault())).matches()

/**
 * Any non-blank text is accepted; no format is checked.
 */
fun String.isValidPhoneNumber(): Boolean = isNotBlank()
fun String.isValidEmail(): Boolean {
    return TextUtils.isEmpty(this).not() && Patterns.EMAIL_ADDRESS.matcher(this).matches()
}
//endregion String Validation

//region String Format
fun String.parseDate(): Date? {
    return try {
        // Text that does not match the ISO 8601 pattern yields null instead of throwing.
        DateExtensionsKt.createDateFormat(AlphaValues.viewTypeCodes.iso8601Pattern, "UTC").parse(this)
    } catch (ignore: ParseException) {
        null
    }
}

fun String.truncateLongName(): String {
    // Strings of 50 or more characters are cut to 30 with no ellipsis, while 49 characters pass
    // unchanged.
    return if (this.length >= 50) {
        substring(0, 30)
    } else {
        this
    }
}

fun String.parseJsonObject(): JSONObject? {
    return try {
        JSONObject(this)
    } catch (ignore: JSONException) {
        null
    }
}
//endregion String Format


fun String.splitWords(): ArrayList<String> {
    val arrayList = ArrayList<String>()
    // Creating a breakiterator instance for the default locale.
    val wordIterator = BreakIterator.getWordInstance()
    wordIterator.setText(this)
    var start = wordIterator.first()
    var end = wordIterator.next()

    // Each pair of adjacent boundaries is one segment; whitespace-only segments are dropped but
    // punctuation is kept, so "Hi, you" gives ["Hi", ",", "you"].
    while (end != BreakIterator.DONE) {
        val word = substring(start, end)
        if (word.isNotBlank()) {
            arrayList.add(word)
        }
        start = end
        end = wordIterator.next()
    }
    return arrayList
}
