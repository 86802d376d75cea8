/*
 * Callback that stores a purchase flag on the issue view model, recomputes its download state,
 * then runs an optional completion action.
 */
package app.issues

import com.evsanor.pressreader.android.ui.IssueViewModel

class BooleanResultHandler(
    private val viewModel: IssueViewModel,
    private val completionAction: Runnable?
) : Function1<Boolean, Unit> {

    override fun invoke(isPurchased: Boolean) {
        viewModel.subscribed = isPurchased
        viewModel.updateDownloadState()

        if (completionAction != null) {
            completionAction.run()
        }
    }
}
