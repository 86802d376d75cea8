/*
 * Extension functions that turn purchase events into actions on an IdleTimeoutActivity or an
 * IssueOpenHelper. Both newspaper events share one private path that builds a NewspaperInfo from
 * the GetIssuesResponse and hands it to OpenNewspaperHelper.openOrDownload. They differ only in
 * the open flag: false to download, true to open. StartOrder instead fills the helper from the
 * response and its purchase item.
 */
package app.purchase

import app.bookflow.IssueOpenHelper
import app.bookflow.OpenNewspaperHelper
import app.calrilor.handlers.IdleTimeoutActivity
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo

fun PurchaseEvent.DownloadAvailableNewspaper.launchDownloadAvailable(activity: IdleTimeoutActivity) {
    activity.launchNewspaper(getIssuesResponse, false)
}

fun PurchaseEvent.OpenAvailableNewspaper.launchOpenAvailable(activity: IdleTimeoutActivity) {
    activity.launchNewspaper(getIssuesResponse, true)
}

private fun IdleTimeoutActivity.launchNewspaper(response: GetIssuesResponse, open: Boolean) {
    val newspaper = NewspaperInfo().apply {
        title = response.cid
        date = response.date
        // Region stays null when the response has no service.
        region = response.service?.getRegion()
    }
    OpenNewspaperHelper.openOrDownload(this, newspaper, response.free, open)
}

/**
 * Copies the issue identity and purchase state onto the helper, then starts loading, so every
 * field must be set before loadAndShow.
 */
fun PurchaseEvent.StartOrder.fillOrderHelper(orderHelperBuilder: IssueOpenHelper) {
    getIssuesResponse.let { response ->
        orderHelperBuilder.cid = response.cid
        orderHelperBuilder.issueDate = response.date
        orderHelperBuilder.service = response.service
        orderHelperBuilder.purchase = item
        orderHelperBuilder.free = response.free
        orderHelperBuilder.purchased = response.purchased
        orderHelperBuilder.subscriptionOnly = response.subscriptionOnly
    }
    orderHelperBuilder.loadAndShow()
}
