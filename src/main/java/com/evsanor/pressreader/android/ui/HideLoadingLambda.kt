/*
 * Ignores the status it receives and posts OnRetryDownload followed by OpenPayment(false) to the
 * issue view model.
 */
package com.evsanor.pressreader.android.ui

import app.ixrifen.IssueAccessStatus

class HideLoadingLambda(private val viewModel: IssueViewModel) : (IssueAccessStatus) -> Unit {

    override fun invoke(status: IssueAccessStatus) {
        viewModel.postEffect(NewOrderEffect.OnRetryDownload)
        viewModel.postEffect(NewOrderEffect.OpenPayment(false))
    }
}
