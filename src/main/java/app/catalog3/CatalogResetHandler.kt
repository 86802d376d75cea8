package app.catalog3

import app.cache4.ServiceLocator
import com.evsanor.pressreader.android.core.Service
import events.CatalogResetEvent
import app.events2.ServiceFlagEvent
import io.reactivex.functions.Consumer

/**
 * Casts the event to ServiceFlagEvent; any other type throws ClassCastException.
 */
class CatalogResetHandler : Consumer<Any> {
    override fun accept(o: Any) {
        val service: Service = (o as ServiceFlagEvent).service
        val catalogLoader: CatalogLoader =
            CatalogManager.update(service, false)

        // Cleared synchronously so that the started flag is set before the loader is dropped
        catalogLoader.clearCatalog()
        CatalogManager.catalogs.remove(service.serviceId)
        ServiceLocator.instance.post(CatalogResetEvent())
    }
}
