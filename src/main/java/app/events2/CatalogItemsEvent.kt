/*
 * Event pairing a CatalogLoader with a list of Issue items; both are readable properties.
 */
package app.events2

import app.catalog3.CatalogLoader
import com.evsanor.pressreader.android.core.catalog.Issue

class CatalogItemsEvent(
        val catalog: CatalogLoader,
        val items: List<Issue>
)
