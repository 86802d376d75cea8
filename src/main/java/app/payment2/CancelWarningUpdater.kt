/*
 * Stores the received cancellation-warning flag on the view model, then opens confirmation.
 */
package app.payment2

class CancelWarningUpdater(private val viewModel: PaymentViewModel) : (Boolean?) -> Unit {
    override fun invoke(warningPresent: Boolean?) {
        viewModel.showCancelationWarning = warningPresent!!
        viewModel.showConfirmation()
    }

}
