/*
 * Stops the fragment's pull-to-refresh spinner; does nothing when that layout is absent.
 */
package app.oem.home

import com.evsanor.pressreader.android.oem.home.fragment.OemHomeFragment

class OemHomeRefreshRunnable(private val fragment: OemHomeFragment) : Runnable {
    override fun run() {
        fragment.swipeRefreshLayout?.isRefreshing = false
    }
}
