/*
 * Mutable holder for publication list state: the chosen filter, matching newspapers and issues, a
 * thumbnail, and latest issues keyed by a nullable string.
 */
package feed.model

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.publications.model.HubItem

data class PublicationData(
        var isSingleTitle: Boolean = false,
        var thumbnailUrl: String? = null,
        var filter: NewspaperFilter = NewspaperFilters.allFilter(),
        var newspapers: List<HubItem.Newspaper> = emptyList(),
        var issues: List<HubItem.Newspaper> = emptyList(),
        var latestIssues: HashMap<String?, List<HubItem.Newspaper>?> = hashMapOf()
) {

    /**
     * Copies references field by field, so the lists and the latestIssues map become shared with
     * data rather than duplicated; a later change to that map shows through both objects.
     */
    fun copyFrom(data: PublicationData) {
        isSingleTitle = data.isSingleTitle
        thumbnailUrl = data.thumbnailUrl
        filter = data.filter
        newspapers = data.newspapers
        issues = data.issues
        latestIssues = data.latestIssues
    }

    companion object {
        val DEFAULT = PublicationData()
    }
}
