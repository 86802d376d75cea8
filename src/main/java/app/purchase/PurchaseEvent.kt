/*
 * Defines the closed set of events the purchase flow emits, so a when over PurchaseEvent can cover
 * every case without an else. Several events carry a callback for the receiver to invoke once it
 * has done its part, such as selecting a service, retrying after a network error or computing
 * thumbnail metrics. Singleton objects mark events that need no data.
 */
package app.purchase

import android.app.Activity
import com.android.billingclient.api.Purchase
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import com.evsanor.pressreader.android.core.catalog.bundles.NewspaperBundleInfo
import com.evsanor.pressreader.android.core.purchase.BundleProduct
import com.evsanor.pressreader.android.registration.Subscription

sealed class PurchaseEvent {
    /**
     * args is an Android Bundle, not the catalog Bundle imported for OpenPaymentConfirmation.
     */
    data class OpenScreen(val screen: AccountScreen, val args: android.os.Bundle, val requestCode: Int) :
        PurchaseEvent()

    /**
     * Only bundleProduct, fromTrialBanner and requestCode have defaults; every other field must be
     * passed, even if null.
     */
    data class OpenPaymentConfirmation(
        val bundleProduct: BundleProduct? = null,
        val subscription: Subscription?,
        val bundle: Bundle?,
        val newspaperBundle: NewspaperBundleInfo?,
        val service: Service?,
        val fromTrialBanner: Boolean = false,
        val requestCode: Int = 2000,
        val getIssuesResponse: GetIssuesResponse?
    ) : PurchaseEvent()

    data class SelectService(
        val allServices: List<Service>,
        val callback: (selectedService: Service) -> Unit
    ) : PurchaseEvent()

    data class StartOrder(
        val getIssuesResponse: GetIssuesResponse,
        val item: Purchase?,
        val completion: (isBooklet: Boolean) -> Unit
    ) : PurchaseEvent()

    data class Finish(val code: Int) : PurchaseEvent()

    data class ShowNetworkError(val callback: () -> Unit) : PurchaseEvent()
    data class GetThumbnailMetrics(val callback: (context: Activity, columnCount: Int) -> Unit) :
        PurchaseEvent()

    object Dismiss : PurchaseEvent()
    object NoOp : PurchaseEvent()

    data class DownloadAvailableNewspaper(val getIssuesResponse: GetIssuesResponse) : PurchaseEvent()

    data class OpenAvailableNewspaper(val getIssuesResponse: GetIssuesResponse) : PurchaseEvent()

    object Empty : PurchaseEvent()

    enum class AccountScreen {
        RegisterAccount, AuthorizeAccount, Confirmation
    }
}
