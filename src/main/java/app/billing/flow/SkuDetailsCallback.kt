package app.billing.flow

import com.android.billingclient.api.BillingResult
import purchases.ProductInfo
import purchases.SkuDetailsListener
import reactive.ObservableFromSource

/**
 * Stores every returned product under its product id and emits the filled map.
 */
class SkuDetailsCallback(
    val source: ObservableFromSource.SourceEmitter<MutableMap<String, ProductInfo>>,
    val skuInfoList: MutableMap<String, ProductInfo>
) : SkuDetailsListener {

    /**
     * The response result is never read, so a failed query still emits whatever the map already
     * holds.
     */
    override fun onSkuDetailsResponse(responseDQ: BillingResult, list: ArrayList<ProductInfo>) {
        list.forEach {
            // A later entry with the same product id replaces the earlier one, and entries from
            // earlier calls stay in the map.
            skuInfoList[it.productId] = it
        }
        // The same map instance is emitted each time, so subscribers see later changes made to it.
        source.onNext(skuInfoList)
    }
}
