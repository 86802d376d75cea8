/*
 * A true status reloads publications; false instead sets the search title to the network-error
 * string from app resources.
 */
package app.publications.hub

import app.di5.AppRoot
import com.evsanor.theborneopost.android.R

class NetworkStatusHandler(
    private val owner: SearchViewModel
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        if (it) owner.loadPublications()
        else owner.searchTitle.value = AppRoot.getInstance().appContext.getString(R.string.error_network_error)
    }
}
