/*
 * Reordering these constants changes what a stored ordinal opens.
 */
package app.purchase

/**
 * What the payment screen offers; its ordinal is passed in the screen's arguments, and a missing
 * value means the first one.
 */
enum class PaymentContentType {
    PaymentOptions,
    SingleIssue
}
