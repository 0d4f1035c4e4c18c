/*
 * Downloads one URL in the background into a new file under downloadsDir, sending the session's
 * token and user agent. When the server answers 400, it retries without automatic redirects and
 * follows a 301 or 302 by hand, without auth headers. The result is a DownloadResponse: on success
 * it holds the file path, and on failure it wraps the exception in an Error. onPostExecute hands
 * the result and requestId to completion on the main thread. The vararg params are not used.
 */
package com.norretec.sortlypro.network

import android.os.AsyncTask
import android.util.Log
import com.norretec.sortlypro.library.currency.downloadsDir
import com.norretec.sortlypro.library.currency.userSession
import com.norretec.sortlypro.utils.AlphaValues
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import javax.net.ssl.HttpsURLConnection

class DownloadTask(
    private val url: URL,
    private val authCredentials: AuthCredentials,
    private val requestId: Long,
    private val mimeType: String,
    private val completion: (requestId: Long, response: DownloadResponse) -> Unit
) : AsyncTask<String, Void, DownloadResponse>() {

    /**
     * Returns the same id that is passed to completion.
     */
    fun getRequestId(): Long {
        return requestId
    }

    /**
     * timeout sets both the connect and the read timeout. A URL that is not https fails the cast with
     * ClassCastException, which doInBackground catches as a failed download.
     */
    private fun openConnection(url: URL, timeout: Int = 30000, isAuth: Boolean = true, redirect: Boolean = true): HttpsURLConnection {
        val conn:HttpsURLConnection = url.openConnection() as HttpsURLConnection;

        // When isAuth is false, both the Authorization and User-Agent headers are left out.
        if (isAuth) {
            conn.setRequestProperty("Authorization", "${authCredentials.tokenType} ${authCredentials.accessToken}");
            conn.setRequestProperty("User-Agent", userSession.userAgent);
        }
        conn.connectTimeout = timeout
        conn.readTimeout = timeout
        conn.instanceFollowRedirects = redirect
        return conn
    }

    override fun doInBackground(vararg params: String): DownloadResponse {
        // A random UUID name keeps each download in its own file. The extension is mimeType
        // exactly as given.
        val destinationPath = "${downloadsDir}${File.separator}${UUID.randomUUID()}.$mimeType"
        val downloadedFile = File(destinationPath)

        var urlConnection: HttpsURLConnection? = null
        var inputStream: BufferedInputStream? = null
        var outputStream: FileOutputStream? = null

        try {
            if (!downloadedFile.exists()) {
                downloadedFile.createNewFile()
            }

            // This first attempt follows redirects automatically and carries the auth headers.
            urlConnection = openConnection(url).apply { connect() }

            // On 400, retry without following redirects and follow the redirect target without auth headers
            if ( urlConnection.responseCode == 400) {
               urlConnection.disconnect()
               urlConnection = openConnection(url).apply { instanceFollowRedirects = false }
               // Reading responseCode sends the request. No explicit connect() call is needed.
               val responseCode = urlConnection.responseCode
               // If the status is not a redirect, or the Location header is missing, the body of
               // this second connection is read below.
               if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_MOVED_PERM) {
                 val redirectedUrl = urlConnection.getHeaderField(AlphaValues.ViewTypeCodes.locationHeaderKey);
                  if (redirectedUrl != null) {
                      urlConnection.disconnect()
                      urlConnection = openConnection(URL(redirectedUrl), isAuth = false).apply { instanceFollowRedirects = true }
                      Log.d("AWS-ERROR", "Redirect");
                  }
               }
            }

            // getInputStream throws for error statuses. A failure response therefore ends up in
            // the catch, not in the file.
            inputStream = BufferedInputStream(urlConnection.inputStream)
            outputStream = FileOutputStream(downloadedFile)

            val buffer = ByteArray(1024)
            var bytesReadCount: Int

            // Copies the body in chunks of up to 1024 bytes until read returns -1.
            while (true) {
                bytesReadCount = inputStream.read(buffer)
                if(bytesReadCount != -1) {
                    outputStream.write(buffer, 0, bytesReadCount)
                } else {
                    break
                }
            }

            try {
                // Closes the streams before returning, so the file at destinationPath is complete.
                // Errors while closing are ignored. The finally block repeats these calls for the
                // failure path.
                outputStream.flush()
                outputStream.close()
                inputStream.close()
            } catch (e: Exception) {}

            return DownloadResponse(true, destinationPath, null)
        } catch (e: Exception) {
            try {
                // Deletes the partly written or empty file, so a failed download leaves no file
                // behind.
                if (downloadedFile.exists()) {
                    downloadedFile.delete()
                }
            } catch (e: Exception) { }
            Log.d("DownloadTask", e.message ?: "UNKNOWN ERROR")
            return DownloadResponse(false, null, Error(e))
        } finally {
            try {
                outputStream?.flush()
                outputStream?.close()
                inputStream?.close()
            } catch(e: Exception) {}
            // Each earlier connection is disconnected before it is replaced, so only the current
            // one is left to close here.
            urlConnection?.disconnect()
        }
    }

    override fun onPostExecute(downloadResponse: DownloadResponse) {
       completion(requestId, downloadResponse)
    }
}
