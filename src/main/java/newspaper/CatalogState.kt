package newspaper

import app.downloads.OrderHelper
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Issue

/**
 * What the order screen holds for the shown issue; a SelectionItem is one list of related issues
 * below it (supplements, latest issues), titled by its text or, when that is null, its resource.
 */
class CatalogState {
    var service: Service? = null
    var issue: Issue? = null
    var selectedIssue: Issue? = null
    val options: MutableList<Service> = ArrayList()
    val orderState = OrderHelper.OrderState()
    var mFirstLoad = true
    var mFilterValue: String? = null
    var mNewspapers: List<Issue> = emptyList()
    var mDownloadStatus = 0

    class SelectionItem(
        val type: ItemType,
        val items: List<Any>,
        val title: String?,
        val titleRes: Int
    ) {
        enum class ItemType { SUPPLEMENTS, LATEST_ISSUES }
    }
}
