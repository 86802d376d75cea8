/*
 * Kind 0 returns the owner MyLibraryViewModel's fetchItems Single; any other kind takes a
 * CatalogItemsEvent and calls BundleCatalogManager.refreshIfReady on the owner.
 */
package app.handlers

import app.bundles.BundleCatalogManager
import app.events2.CatalogItemsEvent

class ViewModelLambda(private val kind: Int, private val owner: Any)
    : Function1<Any, Any> {
    override fun invoke(value: Any): Any = when (kind) {
        0 -> { (owner as MyLibraryViewModel).fetchItems() }
        else -> {
            value as CatalogItemsEvent
            BundleCatalogManager.refreshIfReady(owner as BundleCatalogManager)
            Unit
        }
    }
}
