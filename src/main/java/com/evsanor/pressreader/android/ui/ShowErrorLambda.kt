/*
 * Logs the error with Timber, posts OnRetryDownload, then opens an error dialog with the message,
 * or an empty one when it is null.
 */
package com.evsanor.pressreader.android.ui

class ShowErrorLambda(private val viewModel: IssueViewModel) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        timber.log.Timber.e(error)
        viewModel.postEffect(NewOrderEffect.OnRetryDownload)
        viewModel.postEffect(NewOrderEffect.ShowErrorDialog(error.message ?: ""))
    }
}
