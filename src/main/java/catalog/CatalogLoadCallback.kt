/*
 * Second stage of a catalog load, run with the service's title ids. It either finishes at once or
 * marks the catalog Loading and requests issues for those ids. The request's result goes to
 * CatalogFilterCallback.
 */
package catalog

import app.downloads.Resource
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters

class CatalogLoadCallback(
        private val loader: CatalogLoader,
        private val callback: (Resource<List<Issue>>) -> Unit,
        private val service: Service
) : (List<String>) -> Unit {

    override fun invoke(titles: List<String>) {
        // With no titles, no request is sent, and the catalog resolves straight to an empty
        // Success.
        if (titles.isEmpty()) {
            val res = Resource.Success(emptyList<Issue>(), false)
            loader.catalogResource = res
            callback(res)
        } else {
            loader.catalogResource = Resource.Loading()
            val filter = NewspaperFilters.allFilter()
            filter.setService(service)
            filter.cids = titles   // передаю тайтлы в фильтр запроса
            // The titles are passed on again so the returned issues are also filtered locally by
            // cid.
            loader.catalogClient.load(filter, CatalogFilterCallback(loader, callback, titles))
        }
    }
}
