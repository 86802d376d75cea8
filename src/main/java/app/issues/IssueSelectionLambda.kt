/*
 * Handles a list of issues loaded for the catalog. It records the thumbnail URL result for the
 * active service, takes the first issue as the current one, and then fills in the selected issue,
 * the date and the order service. All of the work is synchronous, through blockingGet and a direct
 * adapter query, so it runs on whichever thread invokes the callback.
 */
package app.issues

import app.catalog2.ServiceUrls
import app.downloads.OrderHelper
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.ui.IssueViewModel

class IssueSelectionLambda(
    private val presenter: IssueViewModel,
    private val filter: NewspaperFilter,
) : kotlin.jvm.functions.Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        val items = p1 as List<*>
        val catalogState = presenter.state
        // Uses the catalog's own service when set, otherwise the service manager's current one,
        // and blocks until the result is stored in previousCid.
        presenter.previousCid = ServiceUrls
                .thumbnailUrls(
                        if (catalogState.service != null) {
                            catalogState.service
                        } else {
                            presenter.serviceManager.getCurrentService()
                        }
                )
                .blockingGet()
        // An empty list leaves no current issue, so every selection step below is skipped;
        // otherwise only the first item is used.
        catalogState.issue =
            if (items.isEmpty()) {
                null
            } else {
                items[0] as Issue
            }
        if (catalogState.issue != null) {
            catalogState.selectedIssue = catalogState.issue
            val orderState = catalogState.orderState
            // The date comes from the issue only when the order has none yet, so a date already
            // chosen is kept.
            if (orderState.issueDate == null && catalogState.issue.issueDate != null) {
                presenter.setSelectedDate(IssueDateInfo(catalogState.issue))
            }
            // Issues with an alternate CID are ordered through the matching issue of that CID
            if (catalogState.issue.hasAlternateCid()) {
                val alternateCid = catalogState.issue.alternateCid
                // This changes the filter given at construction, so its cid stays set to the
                // alternate value after this call.
                filter.cid = alternateCid
                val issueHolders = presenter.newspaperAdapter.queryNewspapers(filter, null)
                // If nothing matches the alternate CID, the selected issue becomes null even
                // though the current issue is set.
                catalogState.selectedIssue = if (issueHolders.isEmpty()) null else issueHolders[0] as Issue
            }
            // pickService runs for every non-empty list and receives the original issue, not the
            // alternate one.
            OrderHelper
                    .pickService(
                            catalogState.issue,
                            catalogState.service,
                            catalogState.options,
                            orderState
                    )
        }
        return Unit
    }
}
