/*
 * Holds the display strings and flags for one purchasable product.
 */
package iap.product

data class IapProductVm(
    val title: String?,
    val description: String?,
    val pricingInfo: String?,
    val price: String?,
    val isFreeTrialAvailable: Boolean,
    val actionTitle: String?,
    val isRenewable: Boolean = false
)
