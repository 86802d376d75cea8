/*
 * Fills each loaded bundle's newspapers from the local newspaper catalog and copies issue date,
 * title and schedule onto the matching newspaper infos. loadBundles runs it off the main thread.
 * It returns false when CatalogManager.update reports no newspapers, so the caller can retry after
 * a catalog event.
 */
package app.bundles

import app.catalog3.CatalogManager
import app.di5.AppRoot
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Issue as Newspaper
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import java.util.concurrent.Callable

class BundleLoadTask(
        private val service: Service,
        private val owner: BundleCatalogManager,
        private val loadedBundles: List<Bundle>
) : Callable<Boolean> {
    override fun call(): Boolean {
        if (!CatalogManager.update(service, false).hasNewspapers()) {
            return false
        }

        // Keeps cids in first-seen order and stores each repeated cid once; null marks a cid not
        // yet found.
        val newspapersMap = LinkedHashMap<String, Newspaper?>().apply {
            loadedBundles.asSequence()
                    .flatMap { it.allCids() }
                    .forEach { put(it, null) }
        }

        val filter = NewspaperFilters.allFilter().apply {
            setService(service)
            setCids(newspapersMap.keys.toList())
        }

        val appRoot = AppRoot.getInstance()
        val newspaperConfig = appRoot.getNewspaperProvider()
        // Only cids returned by the query get a newspaper; the rest stay null.
        newspaperConfig.queryNewspapers(filter, null).forEach {
            newspapersMap[it.cid] = it
        }

        loadedBundles.forEach { bundle ->
            bundle.newspaperInfos.forEach {
                // Infos whose cid has no matching newspaper are skipped.
                val newspaper = newspapersMap[it.cid] ?: return@forEach

                bundle.newspapers.add(newspaper)

                newspaper.issueDate?.let { date -> it.issueDate = date }
                newspaper.title?.let { title -> it.name = title }
                it.schedule = Newspaper.parseSchedule(newspaper.schedule)
            }
        }

        // True whenever any cid was collected, even if none matched. Example: cids a and b with
        // only a found → size 2 → true. No bundles or no cids → false.
        return newspapersMap.isNotEmpty()
    }
}
