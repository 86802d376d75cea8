/*
 * An Rx action that reloads the view model's issue list each time it runs.
 */
package app.issues

import com.evsanor.pressreader.android.ui.IssueViewModel

internal class ViewRefreshRunnable(private val viewModel: IssueViewModel) : io.reactivex.functions.Action {
    override fun run() {
        viewModel.loadIssueList()
    }
}
