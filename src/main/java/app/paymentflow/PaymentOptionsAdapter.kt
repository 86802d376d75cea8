/*
 * Declares only the listener type, whose action is a nullable string.
 */
package app.paymentflow

/**
 * The payment options list. Its listener hears the action an option asks for.
 */
class PaymentOptionsAdapter {
    interface Listener {
        fun onAction(action: String?)
    }
}
