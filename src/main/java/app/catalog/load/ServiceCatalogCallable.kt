package app.catalog.load

import app.catalog3.CatalogManager
import com.evsanor.pressreader.android.core.Service
import java.util.concurrent.Callable

class ServiceCatalogCallable(val service: Service) : Callable<Any?> {

    override fun call(): Any? {
        // Whether the service's catalog holds any title (read from the database).
        return CatalogManager.update(service, false).hasNewspapers()
    }
}
