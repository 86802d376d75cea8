/*
 * Immutable server data about a sellable bundle; as data classes, BundleProduct and IssueDateTo
 * compare, hash and copy by all their constructor fields, while Period2 is a plain class compared
 * by identity.
 */
package com.evsanor.pressreader.android.core.purchase

/**
 * A bundle the server sells with an issue (an "internal-bundle-products" entry of the get-issues
 * reply). The price is the server's display text.
 */
data class BundleProduct(
    val id: Int,
    val name: String?,
    val isSubscription: Boolean,
    val nonConsumable: Boolean,
    val isRenewable: Boolean,
    val priceText: String,
    val issueDateTo: IssueDateTo
) {
    /** The number of issue dates the bundle covers and the kind of count the server names. */
    data class IssueDateTo(val value: Int, val type: String?)

    /** A subscription period, as its unit. */
    class Period2(val unit: PeriodUnit) {
        /**
         * Declared from shortest to longest, so ordinal order follows the unit's length.
         */
        enum class PeriodUnit { Days, Weeks, Months, Years }
    }
}
