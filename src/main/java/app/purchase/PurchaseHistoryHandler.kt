/*
 * Sends the Play purchase history to the in-app data source under the current issue's service.
 */
package app.purchase

import app.provider.PurchaseXmlFormatter
import com.android.billingclient.api.PurchaseHistoryRecord
import com.evsanor.pressreader.android.core.Service

internal class PurchaseHistoryHandler(
    private val viewModel: PaymentViewModel
) : (List<PurchaseHistoryRecord>) -> Any? {
    override fun invoke(purchaseHistory: List<PurchaseHistoryRecord>): Any? {
        // Records without products are dropped and the rest are joined with no separator; a null
        // service throws.
        return viewModel.inAppDataSource.sendPurchases(
            viewModel.getIssuesResponse().service!!,
            purchaseHistory
                .filter { it.products.isNotEmpty() }
                .joinToString(separator = "", transform = PurchaseXmlFormatter)
        )
    }
}
