/*
 * Provides extension helpers around Attachment: resolving its local path under attachmentDir,
 * reaching its DAO through NorretecProDB, copying a file into attachmentDir, inserting a row, and
 * building a log label. The remaining functions translate between MIME types and file extensions.
 * In both directions they ask Android's MimeTypeMap first. Only when it returns null do they fall
 * back to the hand-written tables fallbackExtension or fallbackMimeType.
 */
@file:JvmName("FileTypesKt")

package com.norretec.sortlypro.objectlayer.journal

import android.webkit.MimeTypeMap
import com.norretec.sortlypro.library.currency.downloadFileTo
import com.norretec.sortlypro.library.currency.attachmentDir
import com.norretec.sortlypro.library.currency.logDebugMessage
import com.norretec.sortlypro.objectlayer.NorretecProDB
import com.norretec.sortlypro.objectlayer.dao.AttachmentDao
import com.norretec.sortlypro.objectlayer.extensions.AttachmentDaoKt
import com.norretec.sortlypro.objectlayer.model.Attachment
import java.io.File

/**
 * Null when url is null. For example, url "a/b.png" gives "<attachmentDir>/a/b.png".
 */
val Attachment.filePath: String?
    get() {
        url?.let { urlValue ->
            return "$attachmentDir/$urlValue"
        }
        return null
    }

/**
 * Each access reads the Lazy's value, so the first use creates the database; the syncSessionDao
 * property is what gets returned as the AttachmentDao.
 */
val Attachment.Companion.dao : AttachmentDao
    get() = NorretecProDB.getDatabaseLazy().value.syncSessionDao

/**
 * Delegates to downloadFileTo, passing the attachment directory with a trailing separator as the
 * destination, and returns its result; no fields of the receiver are read.
 */
fun Attachment.moveFileToRelativePath(
    path: String?,
    withOverWrite: Boolean
    ) : String? {
    return downloadFileTo(
        path,
        "$attachmentDir${File.separator}",
        withOverWrite
    )
}

/**
 * The MimeTypeMap lookup uses the lowercased type, e.g. "IMAGE/PNG" yields "png". The fallback
 * gets the original string, so its exact matches stay case-sensitive, and a null type yields an
 * empty string.
 */
fun extensionFromMime(mimeType: String?) : String {
    mimeType?.let {
        val extension: String? = MimeTypeMap.getSingleton().getExtensionFromMimeType(it.lowercase())
        logDebugMessage("Extension -> $mimeType -> $extension")
        return extension ?: it.fallbackExtension()
    }
    return ""
}

fun Attachment.syncLogEntryName() : String {
    // For example, fileName "scan" with contentType "application/pdf" produces Attachment
    // "scan.pdf"; a null fileName leaves the name part empty.
    return "Attachment \"${fileName ?: ""}.${contentType?.run { extensionFromMime(this) }}\""
}

/**
 * AttachmentDaoKt.create returns the new row id or null. On success the id is written into localId
 * and the same instance is returned, so anyone holding the original object sees the change.
 */
fun Attachment.createAttachment():Attachment? {
    val id = AttachmentDaoKt.create(this)
    if (id != null) {
        this.localId = id
        return this
    }else {
        return null
    }
}

fun File.mimeTypeFromFileExtension() : String {
    val extension = this.extension.lowercase()
    val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
    logDebugMessage("MimeType -> $extension -> $mimeType")
    return mimeType ?: ".$extension".fallbackMimeType()
}

fun String.fallbackMimeType(): String {
    return when {
        contains(".doc") || contains(".docx") -> {
            "application/msword"
        }
        contains(".pdf") -> {
            "application/pdf"
        }
        contains(".ppt") || contains(".pptx") -> {
            "application/vnd.ms-powerpoint"
        }
        contains(".xls") || contains(".xlsx") -> {
            "application/vnd.ms-excel"
        }
        contains(".zip") || contains(".rar") -> {
            "application/zip"
        }
        contains(".db") -> {
            "application/db"
        }

        contains(".wav") -> {
            "audio/wav"
        }
        contains(".aac") -> {
            "audio/aac"
        }
        contains(".mp3") -> {
            "audio/mp3"
        }
        contains(".mpeg") -> {
            "audio/mpeg"
        }
        contains(".amr") -> {
            "audio/amr"
        }
        contains(".midi") -> {
            "audio/midi"
        }
        contains(".gif") -> {
            "image/gif"
        }
        contains(".jpg") -> {
            "image/jpg"
        }
        contains(".jpeg") -> {
            "image/jpeg"
        }
        contains(".png") -> {
            "image/png"
        }
        contains(".tiff") -> {
            "image/tiff"
        }
        contains(".txt") -> {
            "text/plain"
        }
        contains(".mp4") -> {
            "video/mp4"
        }
        contains(".avi") -> {
            "video/avi"
        }
        contains(".mpeg") -> {
            "video/mpeg"
        }
        contains(".3gp") ||
        contains(".mpeg4") ||
        contains(".3gpp") -> {
            "video/*"
        }
        else -> "*/*"
    }
}

/**
 * Matches the whole trimmed string exactly, unlike the substring tests in fallbackMimeType. For
 * example, " image/png " gives "png", while any unlisted type gives an empty string, which
 * extensionFromMime returns unchanged.
 */
fun String.fallbackExtension() : String {
    return when(this.trim()) {
        "application/msword" -> {
            "doc"
        }
        "application/msword" -> {
            "docx"
        }
        "application/pdf" -> {
            "pdf"
        }
        "application/vnd.ms-powerpoint" -> {
            "pptx"
        }
        "application/mspowerpoint" -> {
            "ppt"
        }
        "application/vnd.ms-excel" -> {
            "xlsx"
        }
        "application/ms-excel" -> {
            "xls"
        }
        "application/zip" -> {
            "zip"
        }
        "application/x-rar-compressed" -> {
            "rar"
        }
        "application/db" -> {
            "db"
        }
        "application/gzip" -> {
            "gzip"
        }
        "audio/wav" -> {
            "wav"
        }
        "audio/aac" -> {
            "aac"
        }
        "audio/mp3" -> {
            "mp3"
        }
        "audio/mpeg4" -> {
            "mpeg4"
        }
        "audio/amr" -> {
            "amr"
        }
        "audio/midi" -> {
            "midi"
        }
        "image/gif" -> {
            "gif"
        }
        "image/jpg" -> {
            "jpg"
        }
        "image/jpeg" -> {
            "jpeg"
        }
        "image/png" -> {
            "png"
        }
        "image/tiff" -> {
            "tiff"
        }
        "image/bmp" -> {
            "bmp"
        }
        "image/raw" -> {
            "raw"
        }
        "text/plain" -> {
            "txt"
        }
        "video/mp4" -> {
            "mp4"
        }
        "video/mpeg4" -> {
            "mpeg4"
        }
        "video/avi" -> {
            "avi"
        }
        "video/mpeg" -> {
            "mpeg"
        }
        "video/3gpp" -> {
            "3gpp"
        }
        else -> {
            ""
        }
    }
}
