package app.catalog.load

import app.di5.AppRoot
import app.catalog3.CatalogManager
import java.util.concurrent.Callable

class CatalogCallable(val owner: CollectionsState) : Callable<Any?> {

    override fun call(): Any? {
        // Blocks until the update of the current service's catalog finishes.
        return CatalogManager.update(AppRoot.getInstance().serviceManager.currentService(), false).d()
    }
}
