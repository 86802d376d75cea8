/*
 * Callback that receives a Throwable and replaces the view model's state with a copy whose
 * masthead URL is empty and whose title is the captured message.
 */
package app.issues

import com.evsanor.pressreader.android.ui.IssueViewModel

class ErrorMessageLambda(
    private val presenter: IssueViewModel,
    private val message: String,
) : kotlin.jvm.functions.Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        // A non-Throwable argument makes this cast throw ClassCastException.
        val error = p1 as Throwable
        val viewModel = presenter
        viewModel.setState(
                (viewModel.uiState.value).copy(mastHeadUrl = "", mastheadTitle = message)
        )
        return Unit
    }
}
