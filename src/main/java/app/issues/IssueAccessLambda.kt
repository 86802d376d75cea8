/*
 * Step in an Rx chain that checks whether billing still offers the selected order's SKU and clears
 * the SKU if it does not. It then passes the access status on, wrapped in a Single. The check
 * blocks the calling thread until billing answers.
 */
package app.issues

import app.billing.flow.FunctionAdapter2
import com.android.billingclient.api.ProductDetails
import app.ixrifen.IssueAccessStatus
import com.evsanor.pressreader.android.ui.IssueViewModel

class IssueAccessLambda(
    private val presenter: IssueViewModel,
) : kotlin.jvm.functions.Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        val issueAccessStatus = p1 as IssueAccessStatus
        val issueSku = presenter.state.orderState.info?.sku
        // Validation is skipped when configuration disables it or no SKU is set; in either case
        // the status passes through unchanged.
        if (!presenter.applicationConfiguration.billing.skipSkuValidation &&
                issueSku != null
        ) {
            // Clears the SKU when the billing service does not confirm it
            val available: io.reactivex.Single<*> = io.reactivex.internal.operators.single.SingleMap(
                    presenter
                            .billingService
                            .getSkuDetails(listOf(issueSku)),
                    FunctionAdapter2(0) { details: Map<String, ProductDetails> -> details.containsKey(issueSku) },
            )
            // blockingGet waits for the billing lookup, and an error from getSkuDetails is
            // rethrown here instead of clearing the SKU.
            if (!(available.blockingGet() as Boolean)) {
                presenter.state.orderState.info?.sku = null
            }
        }
        return io.reactivex.Single.just(issueAccessStatus)
    }
}
