/*
 * Finishes a section load. It stores the result in the owner's per-section cache, hands it to the
 * callback, then starts a reload if one was requested in the meantime.
 */
package app.catalog.load

import app.downloads.Resource
import app.publications.SectionResultCallback
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.publications.model.Section

class SectionCacheLambda(
    private val owner: LatestIssuesRepository,
    private val key: Pair<Service, Section>,
    private val articles: ArrayList<Issue>?,
    private val result: Resource<List<Issue>>,
    private val callback: SectionResultCallback
) : Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        val newArticles = value as List<Issue>?
        val needsReload = owner.sectionPendingReloads[key] ?: false
        val cache = owner.sectionIssuesCache
        
        // The same list instance means nothing changed, so the original resource is cached as it
        // is. A different non-null list is wrapped in a new success resource, and null caches
        // nothing and skips the callback.
        if (newArticles === articles) {
            cache[key] = result
            callback(result)
        } else if (newArticles != null) {
            val newResource = Resource.success(result, newArticles)
            cache[key] = newResource
            callback(newResource)
        }
        
        // a reload requested while this load was running starts now
        if (needsReload) {
            // The pending flag was read before the callback ran. Removing it before the new load
            // keeps that load from reloading again.
            owner.sectionPendingReloads.remove(key)
            owner.getSectionIssues(key, callback)
        }
    }
}
