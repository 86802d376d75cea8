/*
 * Builds the hub's PublicationData on whatever thread calls it. It copies the view model's
 * latest-issues flag and serviceName, orders the given issues by the view model's sort setting,
 * wraps each issue in a hub newspaper item and attaches the filter. It reads those view model
 * fields when call runs, not when the loader is created.
 */
package app.hubstate

import app.config.AppConfig
import app.db2.NewspaperProvider
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItem
import feed.model.PublicationData
import java.util.concurrent.Callable

class NewspaperHubLoader(
    private val viewModel: PublicationsHubViewModel,
    private val newspapers: List<Issue>,
    private val filter: NewspaperFilter
) : Callable<PublicationData> {
    override fun call(): PublicationData {
        val hubData = PublicationData()
        with(hubData) {
            isSingleTitle = viewModel.latestIssuesMode
            thumbnailUrl = viewModel.serviceName
            val orderedNewspapers: List<Issue> = when (viewModel.sortOrder) {
                AppConfig.PublicationDetailsSupplementsSort.Default -> {
                    this@NewspaperHubLoader.newspapers.sortedWith(NewspaperProvider.DefaultComparator())
                }
                AppConfig.PublicationDetailsSupplementsSort.Date -> {
                    // The first newspaper stays on top, the rest are sorted by date
                    this@NewspaperHubLoader.newspapers.take(1) +
                        this@NewspaperHubLoader.newspapers.drop(1).sortedWith(
                            NewspaperProvider.DateComparator().thenComparing(NewspaperProvider.DefaultComparator())
                        )
                }
                else -> {
                    // Any other sort setting orders by OrderComparator and breaks ties with
                    // DefaultComparator.
                    this@NewspaperHubLoader.newspapers.sortedWith(
                        NewspaperProvider.OrderComparator().thenComparing(NewspaperProvider.DefaultComparator())
                    )
                }
            }
            this.newspapers = orderedNewspapers.map {
                // The item flag is true only when the view model is not in latest-issues mode.
                HubItem.Newspaper(it, !viewModel.latestIssuesMode)
            }
            this.filter = this@NewspaperHubLoader.filter
        }
        return hubData
    }
    
}
