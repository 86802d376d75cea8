/*
 * Error callback that resets the masthead. It casts its argument to Throwable, then writes a copy
 * of the current UI state with an empty masthead URL and the captured message as the title.
 */
package app.issues

import com.evsanor.pressreader.android.ui.IssueViewModel

class ErrorRetryLambda(
    private val presenter: IssueViewModel,
    private val message: String,
) : kotlin.jvm.functions.Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        val error = p1 as Throwable
        val viewModel = presenter
        viewModel.setState(
                (viewModel.uiState.value).copy(mastHeadUrl = "", mastheadTitle = message)
        )
        return Unit
    }
}
