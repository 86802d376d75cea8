/*
 * Puts CatalogItem.Header first and the given items after it. It wraps them as a success built
 * from the previous publicationsLiveData, stores that, and passes it on. An empty list yields just
 * the header.
 */
package app.catalog.load

import catalogs.CatalogItem
import app.downloads.Resource

class PublicationsPrependLambda(
    val viewModel: SearchRepository,
    val callback: (Resource<List<CatalogItem>>) -> Unit,
) : (List<CatalogItem>) -> Unit {

    override fun invoke(list: List<CatalogItem>) {
        val newList = mutableListOf<CatalogItem>(CatalogItem.Header)
        newList.addAll(1, list)
        val success = Resource.success(viewModel.publicationsLiveData, newList)
        viewModel.publicationsLiveData = success
        callback(success)
    }
}
