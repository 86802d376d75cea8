/*
 * Final stage of a catalog load. It keeps only the issues whose cid is among the requested titles,
 * stores the outcome on the loader, and then forwards that outcome.
 */
package catalog

import com.evsanor.pressreader.android.core.catalog.Issue
import app.downloads.Resource

class CatalogFilterCallback(
        private val loader: CatalogLoader,
        private val callback: (Resource<List<Issue>>) -> Unit,
        private val titles: List<String>
) : (Resource<List<Issue>>) -> Unit {

    override fun invoke(result: Resource<List<Issue>>) {
        val filtered = result.data
                ?.filterTo(ArrayList()) {
                    titles.contains(it.cid) // делаем выборку кат по тайтлам
                }
        // Null data becomes an Error with an empty message. A list in which no issue matches
        // becomes an empty Success instead.
        val outResource = filtered
                ?.let {
                    Resource.Success<List<Issue>>(it, false)    // если данные пришли — возвращаем выборку
                }
                ?: Resource.Error<List<Issue>>("", false)   // иначе возвращаем ошибку

        loader.catalogResource = outResource
        callback(outResource)
    }
}
