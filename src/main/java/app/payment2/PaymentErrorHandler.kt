/*
 * On a failed status request, clears the warning flag, still opens confirmation, then logs the
 * error.
 */
package app.payment2

class PaymentErrorHandler(private val viewModel: PaymentViewModel) : kotlin.jvm.internal.Lambda<Unit>(1), Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        viewModel.showCancelationWarning = false
        viewModel.showConfirmation()
        timber.log.Timber.e(error)
    }
}
