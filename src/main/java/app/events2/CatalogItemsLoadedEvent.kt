/*
 * Event exposing a list of Issue items, constructed together with a CatalogLoader.
 */
package app.events2

import app.catalog3.CatalogLoader
import com.evsanor.pressreader.android.core.catalog.Issue

class CatalogItemsLoadedEvent(
        catalog: CatalogLoader,
        val items: List<Issue>
)
