/*
 * Callback for a subscription change driven by the subscriptions toggle. On success the requested
 * flag goes into both the checked field and the supplement-enabled field, so the enabled state of
 * the supplement toggle follows it.
 */
package com.evsanor.pressreader.android.ui

import app.subscriptions.SubscriptionManager

class ToggleListener(
    private val viewModel: IssueViewModel,
    private val flag: Boolean
) : SubscriptionManager.SubscriptionCallback {

    override fun onSuccess() {
        viewModel.postEffect(NewOrderEffect.OnRetryDownload)
        val state = viewModel.uiState.value
        viewModel.setState(
            state.copy(
                isSubscriptionsChecked = flag,
                isSupplementEnabled = flag
            )
        )
    }

    override fun onFailure(message: String) {
        // On failure the requested value is undone: isLatest and the checked field get its
        // negation, service subscriptions are refreshed with null, and the error message is shown.
        val newState = !flag
        viewModel.state.orderState.isLatest = newState
        val state = viewModel.uiState.value
        viewModel.setState(state.copy(isSubscriptionsChecked = newState))
        viewModel.refreshServiceSubscriptions(null)
        viewModel.postEffect(NewOrderEffect.OnRetryDownload)
        viewModel.postEffect(NewOrderEffect.ShowErrorDialog(message))
    }
}
