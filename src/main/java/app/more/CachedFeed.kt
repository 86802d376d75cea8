/*
 * Rx Action that, when run, deauthorizes the given service through the app root's archive, with
 * the flag passed as true.
 */
package app.more

import app.di5.AppRoot
import com.evsanor.pressreader.android.core.Service
import io.reactivex.functions.Action

/**
 * Runs once the server has deleted the account: signs its service out on this device.
 */
class CachedFeed(private val service: Service) : Action {
    override fun run() {
        AppRoot.getInstance().archive.deauthorize(service, true)
    }
}
