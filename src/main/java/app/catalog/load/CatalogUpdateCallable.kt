/*
 * call runs CatalogManager.update on whatever thread invokes it and returns the result's
 * hasNewspapers, boxed as Any. Any exception from update propagates out of call to the scheduler.
 */
package app.catalog.load

import app.catalog3.CatalogManager
import com.evsanor.pressreader.android.core.Service
import java.util.concurrent.Callable

/**
 * Callable that runs a catalog update for one service and hands back its result, so the update can
 * be scheduled off the calling thread.
 */
class CatalogUpdateCallable(private val catalogSource: Service) : Callable<Any> {

    override fun call(): Any? {
        // The second argument to update is always false here.
        return CatalogManager.update(catalogSource, false).hasNewspapers()
    }
}
