/*
 * Maps one page of Publication objects to a PublicationsSearchResult for the filter. Each cid is
 * looked up in the newspaper provider under the filter's first service, and the size of the page
 * sets the success flag.
 */
package app.catalog.load

import app.di5.AppRoot
import app.downloads.Resource
import catalog2.Publication
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult

/**
 * Turns one page of the online publication search into a search result: the found titles as the
 * local catalog holds them (titles it does not hold are left out), in the server's order. The
 * newspapers' success says whether a further page may follow (a full page came back).
 */
class PublicationsMapper(
    private val filter: NewspaperFilter,
    private val viewModel: PublicationSearchViewModel
) : (List<Publication>) -> PublicationsSearchResult {

    override fun invoke(publications: List<Publication>): PublicationsSearchResult {
        val provider = AppRoot.getInstance().getNewspaperProvider()
        // Only the filter's first service is used; a filter with no services passes null to every
        // lookup.
        val service = filter.services.firstOrNull()
        val issues: List<Issue> = publications.mapNotNull { provider.getNewspaper(service, it.cid) }
        // The flag compares the raw page size, counted before unknown titles are dropped, with the
        // view model's pageSize: with a pageSize of 20, a page of 20 publications gives true and a
        // page of 19 gives false. The three other lists are always empty.
        return PublicationsSearchResult(
            filter,
            Resource.Success(issues, publications.size >= viewModel.pageSize),
            emptyList(),
            emptyList(),
            emptyList()
        )
    }
}
