/*
 * Pairs an optional premium product id with a trial flag, defaulting to null and false.
 */
package app.proto

data class PremiumProductInfo(
    val premiumProductId: String? = null,
    val isTrialEligible: Boolean = false
)
