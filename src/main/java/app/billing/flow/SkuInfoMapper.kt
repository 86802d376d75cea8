/*
 * Turns each product map into a new ObservableFromSource whose source is a SkuInfoEmitter built
 * from the billing service, the requested ids and that map.
 */
package app.billing.flow

import purchases.ProductInfo
import reactive.ObservableFromSource

class SkuInfoMapper(
    val billingService: BillingService,
    val skuId: List<String>,
) : Function1<MutableMap<String, ProductInfo>, ObservableFromSource<SkuInfo?>> {
    override fun invoke(skuInfoList: MutableMap<String, ProductInfo>): ObservableFromSource<SkuInfo?> {
        val infoEmitter = SkuInfoEmitter(billingService, skuId, skuInfoList)
        return ObservableFromSource(infoEmitter)
    }
}
