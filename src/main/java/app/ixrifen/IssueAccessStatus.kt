/*
 * Carries whether an issue can be opened or needs payment, plus the products, balance and price to
 * offer.
 */
package app.ixrifen

import com.evsanor.pressreader.android.iap.IapProduct

data class IssueAccessStatus(
    val isAccessGranted: Boolean,
    val needPayment: Boolean,
    val iapProducts: List<IapProduct>,
    val subscriptionBalance: Int,
    val hasBalance: Boolean,
    val priceFormatted: String?) {

    /**
     * Copies each product's sku, in product order, into a new mutable list; entries may be null.
     */
    fun getProductNames(): ArrayList<String?> {
        return ArrayList(iapProducts.map { it.sku })
    }
}
