/*
 * Downloads a file over HTTPS on an AsyncTask worker thread into a new, uniquely named file in
 * downloadsDir, and reports the outcome through optional callbacks. doInBackground gets its
 * connections from openConnection, which can add an Authorization header built from the token type
 * and access token, plus a User-Agent header. After a 400 response it makes one manual redirect
 * attempt, then streams the body to disk while calling reportProgress. The result is packed into
 * an AttachmentDownloadResponse whose errorCause is 0, -1 or -2, and onPostExecute maps that code
 * to onSuccess or onError.
 */
package com.norretec.sortlypro.objectlayer.cloud

import android.os.AsyncTask
import android.util.Log
import com.norretec.sortlypro.library.currency.downloadsDir
import com.norretec.sortlypro.library.currency.userSession
import com.norretec.sortlypro.library.currency.logDebugMessage
import com.norretec.sortlypro.network.AttachmentDownloadResponse
import com.norretec.sortlypro.network.AuthCredentials
import com.norretec.sortlypro.utils.AlphaValues
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import java.util.UUID
import javax.net.ssl.HttpsURLConnection

private class FileDownloadTask (
    private val path: String,
    private val authCredentials: AuthCredentials,
    private val requestTime: Long,
    private val mimeType: String,
    private val onSuccess: ((String) -> Unit)?,
    private val onProgress: ((p: Int) -> Unit)?,
    private val onError: ((e: Error) -> Unit)?,
) : AsyncTask<String, Int, AttachmentDownloadResponse>() {

    /**
     * Returns an unconnected connection; callers either call connect or read responseCode, which
     * connects implicitly. Passing includeHeaders as false means the target gets neither the
     * Authorization nor the User-Agent header.
     */
    private fun openConnection(
        url: URL,
        uConnectTimeout: Int = 30000,
        includeHeaders: Boolean = true,
        followRedirects: Boolean = true
    ): HttpsURLConnection {
        val connection = url.openConnection() as HttpsURLConnection
        if (includeHeaders) {
            connection.setRequestProperty(
                "Authorization",
                "${authCredentials.tokenType} ${authCredentials.accessToken}"
            )
            connection.setRequestProperty("User-Agent", userSession.userAgent)
        }
        // The value is used as both the connect timeout and the read timeout.
        connection.connectTimeout = uConnectTimeout
        connection.readTimeout = uConnectTimeout
        connection.instanceFollowRedirects = followRedirects
        return connection
    }

    /**
     * This is called directly from doInBackground, not through publishProgress, so onProgress runs
     * on the worker thread rather than the main thread.
     */
    private fun reportProgress(progress: Int) {
        onProgress?.invoke(progress)
        logDebugMessage("Downloading Progress -> $progress")
    }

    override fun doInBackground(vararg params: String): AttachmentDownloadResponse {
        // Cancellation is checked only once, before any network work; a cancel after this point
        // does not stop the copy loop.
        if (isCancelled) {
            return AttachmentDownloadResponse(
                false, null, Error("User cancelled the task"),
                -1  // user cancelled the download process
            )
        }

        val url = URL(path)
        val requestTimeOutMillis = 30000
        var input: BufferedInputStream? = null
        var connection: HttpsURLConnection? = null
        var output: FileOutputStream? = null
        // The mimeType argument becomes the file suffix exactly as given, e.g. "pdf" gives
        // downloadsDir/<random UUID>.pdf; the random UUID means each task writes to its own file.
        val outputFile = "$downloadsDir${File.separator}${UUID.randomUUID()}.${mimeType}"
        val target = File(outputFile)
        return try {
            if (!target.exists()) {
                target.createNewFile()
            }
            connection = openConnection(url, requestTimeOutMillis)
            connection.connect()
            // The request is repeated with redirects disabled so that a 301 or 302 Location can be
            // read and followed by hand. Any other status leaves that second connection in place,
            // and its body is read below.
            if (connection.responseCode == HttpsURLConnection.HTTP_BAD_REQUEST) {  //AWS400
                connection.disconnect()
                connection = openConnection(url, followRedirects = false)
                when (connection.responseCode) {
                    HttpsURLConnection.HTTP_MOVED_TEMP,
                    HttpsURLConnection.HTTP_MOVED_PERM -> {
                        // The header name comes from AlphaValues; if the header is absent, the
                        // redirect response itself is what gets read.
                        val redirect: String? = connection.getHeaderField(AlphaValues.ViewTypeCodes.locationHeaderKey)
                        if (redirect != null) {
                            connection.disconnect()
                            connection = openConnection(URL(redirect), includeHeaders = false)
                            Log.d("AWS-ERROR", "Redirect")
                        }
                    }
                }
            }
            input = BufferedInputStream(connection.inputStream)
            output = FileOutputStream(target)
            val data = ByteArray(1024)
            var total: Long = 0
            var count = input.read(data)
            // contentLength is -1 when the server sends no length, and in that case no progress is
            // reported.
            val bytesTotal = connection.contentLength
            var progress: Int
            while (count != -1) {
                output.write(data, 0, count)
                total += count.toLong()
                if (bytesTotal > 0) {
                    // Percentage of bytes written so far, e.g. 512 of 2048 bytes gives 25; the
                    // Long total keeps total * 100 from overflowing Int on large files.
                    progress = (total * 100 / bytesTotal).toInt()
                    reportProgress(progress)
                }
                count = input.read(data)
            }
            AttachmentDownloadResponse(true, outputFile, null, 0)
        } catch (e: Exception) {
            // Removes the partly written file after a failure; any error from the delete itself is
            // ignored.
            try {
                if (target.exists()) {
                    target.delete()
                }
            } catch (e: Exception) {
            }
            val errorMessage = e.message ?: "UNKNOWN ERROR"
            AttachmentDownloadResponse(false, null, Error(errorMessage), -2)
        } finally {
            // Runs on both success and failure; close errors are swallowed so that disconnect
            // still runs.
            try {
                output?.flush()
                output?.close()
                input?.close()
            } catch (e: Exception) {
            }
            connection?.disconnect()
        }
    }

    override fun onPostExecute(response: AttachmentDownloadResponse) {
        // These codes match the ones set in doInBackground: 0 is built with a filePath, and -1 and
        // -2 with an error, so the !! holds for responses created there.
        when(response.errorCause) {
            0 -> {
                //download completed
                onSuccess?.invoke(response.filePath!!)
            }
            -1 -> {
                // user cancelled
                onError?.invoke(response.error!!)
            }
            -2 -> {
                // error
                onError?.invoke(response.error!!)
            }
        }
    }

}
