/*
 * Writes the invoked value into displayText and the query fixed at construction into searchText,
 * keeping all other UI state fields.
 */
package app.issues

import com.evsanor.pressreader.android.ui.NewOrderViewModel

internal class SearchTextLambda(
    private val viewModel: NewOrderViewModel,
    private val query: String?
) : Function1<String, Unit> {
    override fun invoke(value: String) {
        viewModel.setState(viewModel.uiState.value.copy(displayText = value, searchText = query))
    }
}
