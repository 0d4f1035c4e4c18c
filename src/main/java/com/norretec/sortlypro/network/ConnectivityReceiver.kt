/*
 * Listens for connectivity and Wi-Fi state broadcasts and forwards a connected flag to one
 * listener. That listener is kept in the companion, so every instance shares it. The class also
 * answers direct questions about the active network, and it can check whether a URL is reachable
 * in the background. The no-argument constructor leaves context unset, so such an instance can
 * only use onReceive, which gets its own context.
 */
package com.norretec.sortlypro.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.AsyncTask

class ConnectivityReceiver : BroadcastReceiver {
    companion object {
        private var connectivityListener: ConnectivityListener? = null

        fun setListener(connectivityListener: ConnectivityListener?) {
            this.connectivityListener = connectivityListener
        }
    }

    private lateinit var context: Context

    constructor() : super();

    constructor(context: Context) {
        this.context = context;
    }

    /**
     * Returns the ConnectivityManager type constant of the active network, or -1 when there is
     * none.
     */
    fun getConnectionType(): Int {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo;
        if (activeNetwork != null) {
           return activeNetwork.type
        }
        return -1;
    }

    fun checkReachability(url: String, completion: (reachable: Boolean) -> Unit) {
        // Runs on AsyncTask's default background executor. completion is called on that background
        // thread.
        AsyncTask.execute(ReachabilityCheck(url, completion))
    }

    /**
     * Returns true only when the active network is Wi-Fi or mobile and its detailed state is
     * CONNECTED. Any other network type returns false.
     */
    fun isNetworkConnected():Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = cm.activeNetworkInfo
        networkInfo?.let {
            val isConnected = it.detailedState === NetworkInfo.DetailedState.CONNECTED
            if(networkInfo.type == ConnectivityManager.TYPE_WIFI && isConnected) {
                return true
            }
            if(networkInfo.type == ConnectivityManager.TYPE_MOBILE && isConnected) {
                return true;
            }
        }
        return false;
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = cm.activeNetworkInfo

        intent?.let {
            // Reports only whether an active network exists. This is a looser test than
            // isNetworkConnected. With no listener set, the broadcast is ignored.
            if(it.action == ConnectivityManager.CONNECTIVITY_ACTION || it.action == WifiManager.WIFI_STATE_CHANGED_ACTION) {
                val listener = connectivityListener ?: return
                listener.onConnectivityChanged(networkInfo != null)
            }
        }
    }

    interface ConnectivityListener {
        fun onConnectivityChanged(isConnected: Boolean)
    }
}
