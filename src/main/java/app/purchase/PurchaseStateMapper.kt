/*
 * Maps a DqResponse into the view model's purchase state: a DqError becomes ErrorState, and
 * anything else becomes Success wrapping the next PurchaseEvent.
 */
package app.purchase

import app.downloads.ErrorState
import app.downloads.Success
import app.calmenia.DqError
import app.calmenia.DqResponse
import app.calmenia.DqSuccess

class PurchaseStateMapper(private val viewModel: PaymentViewModel) : (DqResponse) -> Unit {
    override fun invoke(dqResponse: DqResponse) {
        viewModel.purchaseStateData.setValue(when (val response = dqResponse.response) {
            is DqError -> ErrorState(response.exception)
            else -> Success(
                // Only a receipt marked as a new order leads to opening or downloading the issue
                when ((response as? DqSuccess)?.xml
                    ?.getChild("receipts")
                    ?.children
                    ?.firstOrNull { it.attributes["is-new-order"] == "1" }) {
                    // NoOp also results when the response isn't DqSuccess or has no receipts
                    // element.
                    null -> PurchaseEvent.NoOp
                    else -> viewModel.getIssuesResponse().let { issues ->
                        when {
                            // An issue already purchased is opened; otherwise it is downloaded, so
                            // purchased=false gives DownloadAvailableNewspaper.
                            issues.purchased -> PurchaseEvent.OpenAvailableNewspaper(issues)
                            else -> PurchaseEvent.DownloadAvailableNewspaper(issues)
                        }
                    }
                }
            )
        })
    }
}
