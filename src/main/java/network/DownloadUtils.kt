package network

import app.downloads.NetworkUtils

/** Connectivity as the app sees it. */
object DownloadUtils {
    /** Connected, and the app is not in its offline mode. */
    @JvmStatic
    fun isAppConnected(): Boolean = NetworkUtils.isOnline()
}
