/*
 * Sealed set of singleton events that carry no data, so a receiver can match on them exhaustively.
 */
package app.payment2

import ni.ViewEvent

/**
 * What the payment screen reports to PaymentViewModel: the buy, the plan chosen, continue, sign-in
 * and resume taps.
 */
sealed class AuthorizationEvent : ViewEvent {
    object PurchaseClicked : AuthorizationEvent()
    object SubscriptionSelected : AuthorizationEvent()
    object ContinueClicked : AuthorizationEvent()
    object SignInClicked : AuthorizationEvent()
    object ResumeClicked : AuthorizationEvent()
}
