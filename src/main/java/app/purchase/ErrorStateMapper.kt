/*
 * Posts any throwable it receives to the view model's purchase state as ErrorState.
 */
package app.purchase

import app.downloads.ErrorState

class ErrorStateMapper(private val viewModel: PaymentViewModel) : (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        viewModel.purchaseStateData.setValue(ErrorState(t))
    }
}
