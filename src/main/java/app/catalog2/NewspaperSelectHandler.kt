package app.catalog2

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Issue
import io.reactivex.Completable

/**
 * Handler for selecting newspaper.
 *
 * @param repository Repository holding catalog information.
 * @param service Service instance to add for.
 * @param add Add/delete actions flag.
 */
class NewspaperSelectHandler(
    private val repository: NewspaperCatalogRepository,
    private val service: Service?,
    private val add: Boolean
) : (Issue) -> Completable {
    /**
     * Returns the combined completable from the repository, which updates local state first and
     * then sends the request.
     */
    override fun invoke(it: Issue) = repository.addOrDeleteNewspaper(service, it, add)
}
