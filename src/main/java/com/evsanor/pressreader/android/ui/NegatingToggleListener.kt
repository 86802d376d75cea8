/*
 * Callback for a subscription change driven by the supplement toggle. On success it writes the
 * requested flag into the supplement-checked UI field. On failure it stores the opposite value in
 * order state and shows the error message.
 */
package com.evsanor.pressreader.android.ui

import app.subscriptions.SubscriptionManager

class NegatingToggleListener(private val viewModel: IssueViewModel, private val flag: Boolean) :
    SubscriptionManager.SubscriptionCallback {

    override fun onFailure(message: String) {
        // Failure sets isFallback to the negation of the requested value, then updates the
        // download state before isLatest is copied into the UI.
        viewModel.state.orderState.isFallback = !flag
        viewModel.updateDownloadState()
        val state = viewModel.uiState.value
        viewModel.setState(state.copy(isSubscriptionsChecked = viewModel.state.orderState.isLatest))
        viewModel.postEffect(NewOrderEffect.ShowErrorDialog(message))
    }

    override fun onSuccess() {
        val state = viewModel.uiState.value
        viewModel.setState(state.copy(isSupplementChecked = flag))
        viewModel.postEffect(NewOrderEffect.OnRetryDownload)
    }
}
