/*
 * Converts several product types into an analytics purchase item by runtime type check. Issue
 * responses are always single-copy items and proto products always subscriptions. Bundle and IAP
 * products pick the type from their subscription flag. Any other type, including a null argument,
 * yields an empty single-copy item with zero prices.
 */
package app.pricing

import app.browse.AnalyticsEvent
import app.proto.Product
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.purchase.BundleProduct
import com.evsanor.pressreader.android.iap.IapProduct
import formats.toDoubleOrNull0

object ProductMapper {
    fun <T> toDisplayItem(product: T): AnalyticsEvent.PurchaseItem {
        return when(product) {
            is GetIssuesResponse -> {
                val itemName = product.cid ?: ""
                val itemId = product.title ?: ""
                val itemType = AnalyticsEvent.PurchaseType.SingleCopy
                val itemPrice = product.price
                // A failing attribute lookup is logged and, like a missing key, gives an empty
                // currency code.
                val currencyCode = try {
                    product.attributes.get("price-currency")
                } catch (e: Exception) {
                    timber.log.Timber.e(e)
                    ""
                } ?: ""

                // The price is passed both as item price and as order value.
                AnalyticsEvent.PurchaseItem(
                    itemName,
                    itemId,
                    itemType,
                    itemPrice,
                    currencyCode,
                    product.price,
                    false,
                    null,
                    null
                )
            }
            is Product -> {
                // Only seven arguments are passed here, so the remaining parameters take their
                // defaults.
                AnalyticsEvent.PurchaseItem(
                    product.productId,
                    product.title,
                    AnalyticsEvent.PurchaseType.Subscription,
                    product.amount,
                    product.currency,
                    product.amount,
                    true
                )
            }
            is BundleProduct -> {
                val itemType = if (product.isSubscription) AnalyticsEvent.PurchaseType.Subscription else AnalyticsEvent.PurchaseType.SingleCopy
                val itemId = product.id.toString()
                val itemName = product.name ?: ""
                // Every character other than digits and dots is stripped before parsing, e.g. "US$
                // 4.99" keeps "4.99".
                val price = product.priceText.replace("[^\\d.]+".toRegex(), "").toDoubleOrNull0()
                val cost = product.priceText.replace("[^\\d.]+".toRegex(), "").toDoubleOrNull0()
                // The currency is the price text with its numeric part removed and trimmed, e.g.
                // "US$ 4.99" gives "US$". It is empty when the cost is not positive or the digits
                // are not one contiguous substring, e.g. "1,000.00" strips to "1000.00", which is
                // not found.
                val currencyCode = product.priceText
                    .replace("[^\\d.]+".toRegex(), "")
                    .takeIf { cost > 0 && product.priceText.contains(it) }
                    ?.let { product.priceText.replace(it, "") }
                    ?.trim() ?: ""
                val orderValue = product.priceText.replace("[^\\d.]+".toRegex(), "").toDoubleOrNull0()

                AnalyticsEvent.PurchaseItem(
                    itemId,
                    itemName,
                    itemType,
                    price,
                    currencyCode,
                    orderValue,
                    false
                )
            }
            is IapProduct -> {
                // Only this branch fills offer position and text from the product; the issue and
                // fallback branches pass null.
                AnalyticsEvent.PurchaseItem(
                    product.sku ?: "",
                    product.name ?: "",
                    if (product.isSubscription) AnalyticsEvent.PurchaseType.Subscription else AnalyticsEvent.PurchaseType.SingleCopy,
                    product.priceRaw,
                    product.currency ?: "",
                    product.priceRaw,
                    false,
                    offerPosition = product.offerPosition,
                    offerText = product.offerText
                )
            }
            else -> {
                AnalyticsEvent.PurchaseItem(
                    "",
                    "",
                    AnalyticsEvent.PurchaseType.SingleCopy,
                    0.0,
                    "",
                    0.0,
                    false,
                    null,
                    null
                )
            }
        }
    }
}
