/*
 * On any error, rebuilds the section menu items and signals that sections were updated; the error
 * itself is ignored.
 */
package com.evsanor.pressreader.android.radio.v2.ui

class ErrorHandlerLambda(private val viewModel: RadioViewModel) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        viewModel.buildSectionItems()
        viewModel.emitCommand(RadioViewState.SectionsUpdated)
    }
}
