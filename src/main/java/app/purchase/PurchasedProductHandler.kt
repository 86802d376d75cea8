package app.purchase

import com.android.billingclient.api.Purchase
import app.calrilor.handlers.LogUtils

/**
 * Handles purchases whose first product matches the current product id:
 * logs the purchase information and starts verification.
 */
class PurchasedProductHandler(private val viewModel: PaymentViewModel) : Function2<Purchase, Boolean, Unit> {
    override fun invoke(purchase: Purchase, cancelled: Boolean) {
        val skus = purchase.products
        // Only the first product is compared; purchases for other products, or with no products,
        // are ignored here.
        if (skus.firstOrNull() == viewModel.pendingProductId) {
            timber.log.Timber.e(
                LogUtils.logAndBuild(timber.log.Timber.Forest, "IAP", "purchased products: ")
                    .append(purchase.products.joinToString())
                    .append(' ')
                    .append(purchase.orderId).toString()
            )
            // False is passed as the third flag, where the issues path passes true.
            viewModel.order(purchase, cancelled, false)
        }
    }
}
