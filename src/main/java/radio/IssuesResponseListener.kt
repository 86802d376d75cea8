/*
 * Issue-order response listener for the radio fragment: success shows the issues through the
 * AppRoot report against the fragment's activity, and an error shows an issues dialog through the
 * fragment's dialog router.
 */
package radio

import app.di5.AppRoot
import app.downloads.OrderHelper
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.radio.v2.ui.RadioFragment

internal class IssuesResponseListener(
    private val fragment: RadioFragment,
    private val presenter: AppRoot
) : OrderHelper.ResponseListener {

    override fun onSuccess(issuesResponse: GetIssuesResponse) {
        presenter.report.showIssues(fragment.activity, issuesResponse)
    }

    override fun onError(issuesResponse: GetIssuesResponse) {
        // With no dialog router available, the error response is dropped without any message.
        fragment.dialogRouter?.let {
            presenter.report.showIssuesDialog(it, issuesResponse, false)
        }
    }
}
