/*
 * Wraps loadPaymentData as a no-argument action, passing the loading flag fixed at construction.
 */
package app.purchase

/**
 * Loads the payment options.
 */
class LoadIssuesAction(private val viewModel: PaymentViewModel, private val loading: Boolean) : Function0<Unit> {
    override fun invoke() {
        viewModel.loadPaymentData(this@LoadIssuesAction.loading)
    }
}
