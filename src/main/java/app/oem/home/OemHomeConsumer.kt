/*
 * Serves as both an RxJava Consumer and BiConsumer over an untyped target. As a Consumer it treats
 * the value as a (StatusItem, Boolean) pair and the target as the home fragment; as a BiConsumer
 * it treats the target as a two-argument function and forwards both values to it.
 */
package app.oem.home

import android.util.Pair
import app.geo2.StatusItem
import com.evsanor.pressreader.android.oem.home.fragment.OemHomeFragment
import io.reactivex.functions.BiConsumer
import oem.hub.OemHubFlowAdapter

class OemHomeConsumer(private val fragment: Any?)
    : io.reactivex.functions.Consumer<Any?>, BiConsumer<Any?, Any?> {
    override fun accept(t: Any?) {
        val statusAndRedirect = t as Pair<StatusItem, Boolean>

        val homeFragment = fragment as OemHomeFragment
        val isRedirected: Boolean = statusAndRedirect.second
        // Nothing happens unless the pair's Boolean is true; then the header is shown only when
        // the feature flag is on and the status is not ACTIVE, the adapter reloads, and the
        // hotspot button gets the new status.
        if (isRedirected) {
            val adapter: OemHubFlowAdapter? = homeFragment.adapter
            if (adapter != null) {
                adapter.headerEnabled = (homeFragment.appConfiguration.featureFlags.homeHeaderEnabled
                        && statusAndRedirect.first.status != StatusItem.Status.ACTIVE)
            }

            val stateController = homeFragment.adapter
            stateController?.reload(false)

            val hotSpotButton = homeFragment.hotSpotButton
            hotSpotButton?.updateStatus(statusAndRedirect.first)
        }
    }

    override fun accept(p0: Any?, p1: Any?) {
        val consumer = fragment
        consumer as (Any?, Any?) -> Unit
        consumer.invoke(p0, p1)
    }
}
