package network

import android.content.Context
import app.calrilor.handlers.NewspaperUtils
import app.downloads.NetworkUtils

/** Connectivity as the app sees it. */
object DownloadUtils {
    /** Connected, and the app is not in its offline mode. */
    @JvmStatic
    fun isAppConnected(): Boolean = NetworkUtils.isOnline()

    /** Offline use is blocked only where the current account's data says so (offlineAllowed off). */
    @JvmStatic
    fun isOfflineBlocked(context: Context): Boolean = NewspaperUtils.getService()?.offlineAllowed == false
}
