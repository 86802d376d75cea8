/*
 * Reacts to an issue access status. It always posts OnRetryDownload, then either asks to buy the
 * selected issue date at the formatted price or passes the event's tag to onPurchaseRequested.
 */
package com.evsanor.pressreader.android.ui

import app.ixrifen.IssueAccessStatus

class ArticleOpenLambda(private val viewModel: IssueViewModel, private val event: NewOrderAction) :
    (IssueAccessStatus) -> Unit {

    override fun invoke(status: IssueAccessStatus) {
        viewModel.postEffect(NewOrderEffect.OnRetryDownload)
        val price = status.priceFormatted
        if (status.iapProducts.isEmpty() && !price.isNullOrEmpty()) {
            // If no issue date is selected, it returns without asking for a purchase.
            val date = viewModel.state.orderState.issueDate?.date ?: return
            viewModel.postEffect(NewOrderEffect.AskForPurchase(date, price ?: ""))
        } else {
            // The event must be an OpenPaymentAction; any other subtype makes this cast throw.
            viewModel.onPurchaseRequested((event as NewOrderAction.OpenPaymentAction).tag)
        }
    }
}
