/*
 * Callback for a loaded issue list: it adds a key for each dated issue to the view model's
 * downloadingCids, then publishes the whole list as the recent items in the UI state.
 */
package app.issues

import app.position.PublicationRepository
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.ui.IssueViewModel

class NewspaperListHandler(private val viewModel: IssueViewModel) : Function1<List<Issue>, Unit> {

    override fun invoke(newspapers: List<Issue>) {
        for (paper in newspapers) {
            if (paper.issueDate == null) continue

            // The key is the cid with the issue date appended in the repository's shared format;
            // an undated issue gets no key but still stays in the list.
            val cidDate = paper.cid + PublicationRepository.dateFormat.format(paper.issueDate)

            viewModel.downloadingCids.add(cidDate)
        }

        // Update the view state with the new list
        val currentState = viewModel.uiState.value
        viewModel.setState(
            currentState.copy(recent = newspapers)
        )
    }
}
