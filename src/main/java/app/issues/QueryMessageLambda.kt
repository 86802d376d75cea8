/*
 * Callback that receives a URL string and replaces the view model's state with a copy that uses
 * that URL as the masthead URL and the captured query as the title.
 */
package app.issues

import com.evsanor.pressreader.android.ui.IssueViewModel

class QueryMessageLambda(
    private val presenter: IssueViewModel,
    private val query: String,
) : kotlin.jvm.functions.Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        val url = p1 as String
        val viewModel = presenter
        viewModel.setState(
                (viewModel.uiState.value).copy(mastHeadUrl = url, mastheadTitle = query)
        )
        return Unit
    }
}
