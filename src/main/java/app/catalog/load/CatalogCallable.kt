package app.catalog.load

import app.di5.AppRoot
import app.catalog3.CatalogManager
import java.util.concurrent.Callable

class CatalogCallable(val owner: CollectionsState) : Callable<Any?> {

    override fun call(): Any? {
        // Whether the current service's catalog holds any title (read from the database).
        return CatalogManager.update(AppRoot.getInstance().serviceManager.currentService(), false).hasNewspapers()
    }
}
