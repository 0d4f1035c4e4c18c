/*
 * Turns a Uri received by the app into a filesystem path string, or null. getPathFromUri sorts the
 * Uri by provider authority. External storage documents map straight to a path under the external
 * storage directory. Downloads try a name-based path, then a "raw:" id, then a public downloads
 * id. Media documents become a MediaStore query by _id. Drive Uris, and content Uris whose DATA
 * column cannot be read, fall back to copyToTempFile. That function copies the content into the
 * cache subfolder "Temp_drive_folder" under a 10 MiB cap, and clearTempFiles deletes that folder,
 * so paths returned from copies stop existing after it runs.
 */
package com.norretec.sortlypro.library.currency

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.OpenableColumns
import com.norretec.sortlypro.utils.AlertAction
import com.norretec.sortlypro.utils.DialogHelper
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

object FilePathResolver {

    /**
     * The limit shown is 10 * 1024 * 1024 = 10,485,760 bytes, the same bound copyToTempFile
     * checks, so the two must be changed together.
     */
    private fun showSizeLimitDialog(context: Context, fileSize: Long) {
        val currentFileSize = formatFileSize(fileSize)
        val fileSizeAllowed = formatFileSize(10 * 1024 * 1024L)

        DialogHelper.show(
            context,
            title = "File size exceeds",
            message = "File size $currentFileSize is greater than maximum allowed file size $fileSizeAllowed.",
            actions = AlertAction.okayActionList()
        )
    }

    /**
     * These predicates compare only the Uri authority, so the scheme and path play no part in how
     * a Uri is classified.
     */
    private fun isExternalStorageUri(uri: Uri): Boolean {
        return "com.android.externalstorage.documents" == uri.authority
    }

    private fun isMediaUri(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }

    private fun isDownloadsUri(uri: Uri): Boolean {
        return "com.android.providers.downloads.documents" == uri.authority
    }

    private fun isGooglePhotosUri(uri: Uri): Boolean {
        return "com.google.android.apps.photos.content" == uri.authority
    }

    private fun isGoogleDriveUri(uri: Uri): Boolean {
        return "com.google.android.apps.docs.storage" == uri.authority ||
                "com.google.android.apps.docs.storage.legacy" == uri.authority
    }

    fun clearTempFiles() {
        val cacheDir = app.cacheDir
        // The folder name must match the one copyToTempFile writes into, or the copies would never
        // be cleared.
        val tempFolderPath = File(cacheDir, "Temp_drive_folder").canonicalPath
        val tempFolder = File(tempFolderPath)
        if (tempFolder.exists() && tempFolder.isDirectory) {
            tempFolder.deleteRecursively()
        }
    }

    // Copies the content behind the uri into the cache folder and returns the path of the copy
    @Suppress("DEPRECATION")
    private fun copyToTempFile(context: Context, uri: Uri): String? {
        // These are declared outside the try so that the catch can delete a partial copy and the
        // finally can close whatever was opened.
        var inStream: InputStream? = null
        var outStream: FileOutputStream? = null
        var tempFile: File? = null
        var cursor: Cursor? = null
        try {

            val name: String
            val fileSize: Long
            cursor = context.contentResolver.query(uri, null, null, null, null)

            // A null query result throws here, and the exception is caught below, so the method
            // returns null.
            cursor!!.apply {
                val nameCol = getColumnIndex(OpenableColumns.DISPLAY_NAME)
                val sizeCol = getColumnIndex(OpenableColumns.SIZE)

                // The result of moveToFirst is ignored, so an empty cursor makes getString throw,
                // which ends in the catch and returns null.
                moveToFirst()

                name = getString(nameCol)
                fileSize = getLong(sizeCol)

                // For example, a 12,000,000-byte file exceeds 10,485,760, so the dialog is shown
                // and null is returned; the finally block still closes the cursor.
                if (fileSize > (10 * 1024 * 1024)) {
                    showSizeLimitDialog(context, fileSize)
                    return null
                }
            }
            val cacheDir = context.cacheDir
            val tempDir = File(cacheDir, "Temp_drive_folder")
            if (!tempDir.exists()) {
                tempDir.mkdir()
            }

            // File(name).name keeps only the last segment of the display name, so "a/b.pdf"
            // becomes "b.pdf" inside tempDir; a second file with the same name reuses and
            // overwrites this file.
            tempFile = File(tempDir, File(name).name)
            if (!tempFile.exists()) {
                tempFile.createNewFile()
            }

            inStream = context.contentResolver.openInputStream(uri) ?: return null
            outStream = FileOutputStream(tempFile)

            val available = inStream.available()
            // Available is capped at 1 MiB and raised to at least DEFAULT_BUFFER_SIZE, so 0 gives
            // 8192 and 5,000,000 gives 1,048,576; the loop copies until read returns -1, whatever
            // the buffer size.
            val bufferSize = if (available > 1024 * 1024) 1024 * 1024 else available.coerceAtLeast(DEFAULT_BUFFER_SIZE)
            val buffer = ByteArray(bufferSize)
            var read: Int
            while (inStream.read(buffer).also { read = it } != -1) {
                outStream.write(buffer, 0, read)
            }

        } catch (e: Exception) {
            // The partial copy is deleted on failure so a truncated file is not left behind under
            // a reused name.
            try {
                if (tempFile != null && tempFile.exists()) {
                    tempFile.delete()
                }
            } catch (_: Exception) {
            }
            logDebugMessage(e.message.toString())
            return null
        } finally {
            try {
                cursor?.close()
                inStream?.close()
                outStream?.close()
            } catch (_: Exception) {
            }

        }

        return tempFile?.path
    }

    @Suppress("DEPRECATION")
    @SuppressLint("Range")
    fun getPathFromUri(context: Context, uriFromIntent: Uri): String? {

        // The downloads and media branches reassign uri, so the Drive, content and file checks
        // below see the rewritten Uri.
        var uri = uriFromIntent
        return try {

            var selection: String? = null
            var selectionArgs: Array<String>? = null

            // DocumentProvider
            if (DocumentsContract.isDocumentUri(context, uri)) {
                if (isExternalStorageUri(uri)) {
                    val docId = DocumentsContract.getDocumentId(uri)
                    // For a docId such as "primary:DCIM/a.jpg", split[1] is "DCIM/a.jpg" and the
                    // result is the storage path plus "/DCIM/a.jpg"; the volume part before the
                    // colon is not used.
                    val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    val storageDir = Environment.getExternalStorageDirectory()
                    return "${storageDir.path}/${split[1]}"
                } else if (isDownloadsUri(uri)) {

                    var cursor: Cursor? = null
                    try {
                        cursor = context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DISPLAY_NAME), null, null, null)
                        if (cursor!!.moveToFirst()) {
                            val fileName = cursor.getString(0)
                            val path = Environment.getExternalStorageDirectory().toString() + "/Download/" + fileName
                            val downloadDir = File(Environment.getExternalStorageDirectory(), "Download")
                            // Canonicalising rejects display names that resolve outside Download,
                            // such as "../x", which fall through to the id-based handling.
                            val isInDownloadDir = File(path).canonicalPath
                                .startsWith(downloadDir.canonicalPath + File.separator)
                            if (path.isNotEmpty() && isInDownloadDir) return path
                        }
                    } catch (_: Exception) {
                    } finally {
                        cursor?.close()
                    }

                    val id = DocumentsContract.getDocumentId(uri)
                    // A "raw:" id carries the path itself, so everything after the prefix is
                    // returned.
                    if (id.startsWith("raw:")) {
                        try {
                            return id.replace("raw:", "")
                        } catch (_: Exception) {
                        }
                    }
                    // A non-numeric id makes toLong throw, and the Uri is then left unchanged.
                    uri = try {
                        ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), id.toLong()
                        )
                    } catch (e: Exception) {
                        uri
                    }
                } else if (isMediaUri(uri)) {
                    val docId = DocumentsContract.getDocumentId(uri)
                    val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    // The prefix picks the MediaStore collection; any other prefix keeps the
                    // document Uri but still applies the _id selection.
                    val contentUri: Uri = when (split[0]) {
                        "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        else -> uri
                    }
                    uri = contentUri
                    selection = "_id=?"
                    // A docId without a colon has no split[1], so this throws and the outer catch
                    // returns null.
                    selectionArgs = arrayOf(split[1])
                }
            }

            // G Drive
            if (isGoogleDriveUri(uri)) {
                return copyToTempFile(context, uri)
            }

            //  Content
            if (ContentResolver.SCHEME_CONTENT.equals(uri.scheme, ignoreCase = true)) {
                // Return the remote address
                if (isGooglePhotosUri(uri)) return uri.lastPathSegment

                var cursor: Cursor? = null
                var columnIndex = 0
                try {
                    // The selection and its arguments are non-null only after the media branch;
                    // otherwise the whole Uri is queried.
                    cursor = context.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), selection, selectionArgs, null)
                    // A missing DATA column throws, which sends the Uri to copyToTempFile instead.
                    columnIndex = cursor!!.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                    return if (cursor.moveToFirst()) {
                        cursor.getString(columnIndex)
                    } else {
                        // An empty result returns null without trying a copy.
                        null
                    }
                } catch (e: Exception) {
                    logDebugMessage(e.message.toString())
                    return copyToTempFile(context, uri)
                } finally {
                    cursor?.close()
                }
            }

            // File
            if (ContentResolver.SCHEME_FILE.equals(uri.scheme, ignoreCase = true)) {
                // For file Uris the path component already is the filesystem path.
                return uri.path
            }

            return null

        } catch (_: Exception) {
            // Any exception not handled inside a branch ends the lookup with null.
            null
        }

    }

}
