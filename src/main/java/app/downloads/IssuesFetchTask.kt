/*
 * Fetches issue information for the pending order as a Callable, returning null when the order
 * state has no issue date. The get-issues request's extra XML is built from the order state, any
 * Google Play purchase, the selection flag and advertising ids. Before the request runs, parsers
 * are attached to response elements: they fill a shared order map, a product list and a bundle
 * list, and all three go into the returned GetIssuesResponse. After the request, a result of "0"
 * syncs the issue repository and briefly waits for the issue to become pending. Any other result
 * puts the issue title into the same map.
 */
package app.downloads

import android.content.Context
import android.text.TextUtils
import app.billing.flow.IapData
import app.catalog2.ActivationRequest
import com.evsanor.pressreader.android.core.purchase.BundleProduct
import app.catalog2.BundleProductParser
import app.catalog2.ExternalResponseListener
import com.evsanor.pressreader.android.iap.IapProduct
import app.catalog2.IapProductParser
import catalog.IssueResponseListener
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.Service
import app.di5.AppRoot
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.LinkedList
import java.util.Locale
import java.util.concurrent.Callable

internal class IssuesFetchTask(private val request: OrderHelper) : Callable<GetIssuesResponse?> {

    override fun call(): GetIssuesResponse? {
        val orderState = request.orderState
        val issueDateInfo = orderState.issueDate
        var result: GetIssuesResponse? = null

        if (issueDateInfo != null) {

            val cid = orderState.year
            val date = issueDateInfo.date
            val fallBack = orderState.isFallback
            // checkNotNull throws IllegalStateException when the order has no service, so nothing
            // is sent.
            val service = checkNotNull(orderState.service)
            val purchase: IapData? = request.pendingPurchase
            val isSelected = orderState.isSelected

            val order = HashMap<String, String>()

            // The date uses a fixed yyyy-MM-dd pattern with the US locale, so digits and layout do
            // not vary with the device locale.
            var requestXml = "<CID>" + cid + "</CID><issueDate>" +
                    SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date) +
                    "</issueDate>" +
                    if (fallBack) "<include-supplements>1</include-supplements>" else ""

            val appConfiguration = AppRoot.getInstance().appConfiguration
            val purchaseVerificationConfig = appConfiguration.purchaseVerification
            var productId: String? = null
            var token: String? = null
            if (purchaseVerificationConfig.isGooglePlayChannel) {
                requestXml += "<google-store>1</google-store>"

                if (purchase != null) {
                    // productId and token are kept even when only one of them is non-null, and
                    // either one alone is enough to drop the parsed products when the response is
                    // built.
                    productId = purchase.sku
                    token = purchase.token
                    if (productId != null && token != null) {
                        requestXml += "<sku>$productId</sku>"
                        requestXml += "<token>$token</token>"

                        val userId = purchase.userId
                        if (!TextUtils.isEmpty(userId)) {
                            requestXml += "<userid>$userId</userid>"
                        }
                    }
                }
            }
            if (isSelected) {
                requestXml += "<skip-message-queue>1</skip-message-queue>"
            }
            if (service.hasAdvertising()) {
                requestXml += "<advertising-id>" + AppRoot.getInstance().generalInfo.advertisingId + "</advertising-id>"
                requestXml += "<vendor-id>" + AppRoot.getInstance().generalInfo.vendorId + "</vendor-id>"

                val context = AppRoot.getInstance().appContext
                val branchPref = context.getSharedPreferences("BranchAnalytics", Context.MODE_PRIVATE)
                // ForceUpdatingIds is one-shot: it is cleared with apply as soon as it is added,
                // so later requests leave it out.
                val needUpdateIds = branchPref.getBoolean("ForceUpdatingIds", false)
                if (needUpdateIds) {
                    requestXml += "<force-update-ids>1</force-update-ids>"
                    branchPref.edit().putBoolean("ForceUpdatingIds", false).apply()
                }
            }

            val r = ActivationRequest("get-issues", false)
            r.extraXml = requestXml
            // Listeners must be registered before execute, because parsing during execute is what
            // fills order, items and bundles.
            r.responseElement.getChild("issue").setStartElementListener(IssueResponseListener(order))
            val items = LinkedList<IapProduct>()
            val bundles = LinkedList<BundleProduct>()
            r.responseElement.getChild("products").getChild("product-id").setStartElementListener(IapProductParser(date, items))
            r.responseElement.getChild("internal-bundle-products").getChild("bundle").setStartElementListener(BundleProductParser(bundles))
            r.responseElement.getChild("external-service").setStartElementListener(ExternalResponseListener(order))
            r.execute(service, null)
            // Products are included only if at least one was parsed and neither a sku nor a token
            // came from the purchase; otherwise null is passed.
            result = GetIssuesResponse(order, if (if (items.size > 0 && productId == null && token == null) true else false) items else null, bundles, service, fallBack, isSelected)
            result.purchased = request.isPending

            // The result code is read from the shared order map that the response listeners
            // filled.
            if ("0" == order["result"]) {
                // The sync holds the repository's monitor, so other code locking the same
                // repository cannot run during it.
                synchronized(request.issueRepository) {
                    request.issueRepository.sync(request.orderState.service)
                }

                val issue = request.issueRepository.findByIssueIdAndDate(request.orderState.year, request.orderState.issueDate!!.date)

                if (issue != null) {
                    // A found issue has its error and cancellation flags cleared before the wait.
                    issue.hasError = false
                    issue.isCancelled = false

                }

                // Wait up to five seconds for the issue to be updated after the sync
                var timer = 5000L
                // Checks every 250 ms for at most 20 rounds (5000 / 250). It stops early once the
                // issue is pending, the thread is interrupted or no issue was found.
                while (!Thread.currentThread().isInterrupted && issue != null && !issue.isPending() && timer > 0) {
                    Thread.sleep(250)
                    timer -= 250
                }
            } else {
                // The map's issue-title is an empty string when the service store has no matching
                // issue.
                val issueName = request.serviceStore.findIssue(request.orderState.service, request.orderState.year)
                order["issue-title"] = if (issueName != null) issueName.title else ""
            }
        }

        return result
    }
}
