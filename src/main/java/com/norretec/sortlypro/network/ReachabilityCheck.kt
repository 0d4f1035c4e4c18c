/*
 * Calls completion with true when an HTTPS connection to url opens within 30 seconds, and with
 * false when any exception occurs.
 */
package com.norretec.sortlypro.network

import java.net.URL
import javax.net.ssl.HttpsURLConnection

class ReachabilityCheck(
    private val url: String,
    private val completion: (reachable: Boolean) -> Unit
    ) : Runnable {

    override fun run() {
       val targetUrl = URL(url)
       var conn: HttpsURLConnection? = null
       try {
           conn = targetUrl.openConnection() as HttpsURLConnection;
           conn.connectTimeout = 30000;
           conn.connect();
       } catch (e: Exception) {
           completion(false);
           return
       } catch (e: Throwable) {
           completion(false);
           throw e
       } finally {
           conn?.disconnect()
       }
       completion(true);
    }
}
