/*
 * Data class event holding a nullable Boolean status, so it may be true, false or null.
 */
package app.events2

data class BundlePurchased(val status: Boolean?)
