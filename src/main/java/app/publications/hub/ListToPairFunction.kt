/*
 * Stamps each page set with the given service, changing the objects in place, and returns the same
 * list typed as Any, so receivers cast it.
 */
package app.publications.hub

import app.article2.IssuePageSets
import articles2.PageSet
import com.evsanor.pressreader.android.core.Service
import io.reactivex.functions.Function

/** Ties the issue's page sets to the service they came from and hands on their list. */
class ListToPairFunction(private val service: Service) : Function<IssuePageSets, Any> {
    override fun apply(sets: IssuePageSets): Any {
        val list: List<PageSet> = sets.pageSets
        for (pageSet in list) {
            pageSet.service = service
        }
        return list
    }
}
