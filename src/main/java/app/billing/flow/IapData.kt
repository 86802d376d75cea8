/*
 * Carries a purchase's sku, token and optional user id, all nullable.
 */
package app.billing.flow

data class IapData(val sku: String?,
                   val token: String?,
                   val userId: String? = null)
