package com.norretec.sortlypro.application

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager
import com.norretec.sortlypro.library.analytics.AnalyticsHelper
import com.norretec.sortlypro.library.analytics.AnalyticsManager
import com.norretec.sortlypro.library.analytics.AnalyticsTracker
import com.norretec.sortlypro.library.analytics.SettingsStore
import com.norretec.sortlypro.library.analytics.TooltipController
import com.norretec.sortlypro.library.analytics.UserSession
import com.norretec.sortlypro.library.currency.addLaunchFlags
import com.norretec.sortlypro.network.NetworkManager
import com.norretec.sortlypro.objectlayer.ObjectActivity
import com.norretec.sortlypro.startup.removedfromcompany.RemovedFromCompanyActivity
import com.norretec.sortlypro.startup.sessionexpired.SessionExpiredActivity
import com.norretec.sortlypro.utils.PreferenceUtil

/**
 * The application: it holds the app-wide stores and managers that AppHelpers hands out
 * (companyStore, userSession, preferencesStore, appPreferences, dataStore, syncPreferences,
 * reportStore, networkStore) and the object layer once it is set up.
 */
class NorretecApplication : Application() {

    lateinit var preferenceUtil: PreferenceUtil
        private set
    lateinit var appSettings: SettingsStore
        private set
    lateinit var currentUser: UserSession
        private set
    lateinit var networkManager: NetworkManager
        private set
    lateinit var analyticsManager: AnalyticsManager
        private set
    lateinit var ampAnalyticsManager: AnalyticsHelper
        private set
    lateinit var sortlytics: AnalyticsTracker
        private set
    lateinit var tipsManager: TooltipController
        private set

    /** Built by initObjectLayerIfNeeded, dropped again at logout. */
    var objectLayer: ObjectActivity? = null

    /**
     * The session broadcasts (sent by the user store and the sync) open the screen that handles
     * them, over whatever screen is showing.
     */
    private val sessionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val screen = when (intent.action) {
                "UserSoftLogoutNotification" -> {
                    // A request that was under way at sign-out (which drops the token first): no
                    // session is left to expire.
                    if (networkManager.credentials == null) return
                    currentUser.setSessionExpired(true)
                    SessionExpiredActivity::class.java
                }
                "RemovedFromCompanyNotification" -> RemovedFromCompanyActivity::class.java
                else -> return
            }
            val launch = Intent(context, screen)
            addLaunchFlags(launch)
            context.startActivity(launch)
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Set first: the stores below, the fonts and the database reach the app through it.
        instance = this
        preferenceUtil = PreferenceUtil.getInstance(this)
        appSettings = SettingsStore()
        networkManager = NetworkManager(this)
        currentUser = UserSession()
        analyticsManager = AnalyticsManager(this)
        ampAnalyticsManager = AnalyticsHelper(this)
        sortlytics = AnalyticsTracker()
        tipsManager = TooltipController()
        val filter = IntentFilter()
        filter.addAction("UserSoftLogoutNotification")
        filter.addAction("RemovedFromCompanyNotification")
        LocalBroadcastManager.getInstance(this).registerReceiver(sessionReceiver, filter)
    }

    companion object {
        private lateinit var instance: NorretecApplication

        @JvmStatic
        fun getInstance(): NorretecApplication = instance
    }
}
