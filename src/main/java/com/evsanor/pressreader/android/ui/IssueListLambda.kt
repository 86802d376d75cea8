/*
 * Applies a resource holding a list of issues to the issue view model. Loading results are
 * ignored, and missing or empty data ends the work early. A successful list becomes the model's
 * issue dates, the first date is selected when none is set yet, the toggle fields are synced from
 * order state, and the selected issue is rebound.
 */
package com.evsanor.pressreader.android.ui

import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import app.downloads.Resource

class IssueListLambda(private val viewModel: IssueViewModel) : (Resource<List<Issue>>) -> Unit {

    override fun invoke(items: Resource<List<Issue>>) {
        if (items is Resource.Loading) return
        viewModel.postEffect(NewOrderEffect.OnRetryDownload)
        val data = items.data
        // Null or empty data stops here. Only an Error also calls refreshIfPending and posts
        // OnPurchaseComplete, so an empty Success does nothing beyond the effect above.
        if (data.isNullOrEmpty()) {
            if (items is Resource.Error) {
                viewModel.refreshIfPending()
                viewModel.postEffect(NewOrderEffect.OnPurchaseComplete)
            }
            return
        }
        // A resource that is not a Success is not applied, even when it carries data.
        if (items !is Resource.Success) return
        val dateList = data.map { IssueDateInfo(it) }
        // Example: with no date selected and issues A and B, A becomes the selected date.
        if (viewModel.state.orderState.issueDate == null && dateList.isNotEmpty()) {
            viewModel.setSelectedDate(dateList[0])
        }
        val state = viewModel.uiState.value
        viewModel.setState(
            state.copy(
                isSubscriptionsChecked = viewModel.state.orderState.isLatest,
                isSupplementChecked = viewModel.state.orderState.isFallback,
                isSupplementEnabled = viewModel.state.orderState.isLatest
            )
        )
        viewModel.state.issues = dateList
        // Writes the first date straight into order state if it is still unset.
        if (viewModel.state.orderState.issueDate == null) {
            viewModel.state.orderState.issueDate = dateList.first()
        }
        viewModel.bindSelectedIssue(false)
        viewModel.refreshIfPending()
    }
}
