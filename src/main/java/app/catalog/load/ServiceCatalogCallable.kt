package app.catalog.load

import app.catalog3.CatalogManager
import com.evsanor.pressreader.android.core.Service
import java.util.concurrent.Callable

class ServiceCatalogCallable(val service: Service) : Callable<Any?> {

    override fun call(): Any? {
        // Blocks until the catalog update for this service finishes.
        return CatalogManager.update(service, false).d()
    }
}
