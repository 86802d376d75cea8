/*
 * A Callable for one service's bought bundles; it always returns an empty list.
 */
package app.catalog2

import com.evsanor.pressreader.android.core.Service
import purchases.PurchaseInfo
import java.util.concurrent.Callable

/**
 * The bundles the user has bought on the service. The code names no request that lists them, so
 * none is known to be bought: the list is empty.
 */
class UserBundlesCallable(private val service: Service) : Callable<List<PurchaseInfo>> {
    /**
     * emptyList() is read-only, so a caller must copy it before adding.
     */
    override fun call(): List<PurchaseInfo> = emptyList()
}
