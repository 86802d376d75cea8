/*
 * Refreshes the onboarding fragment's cell for a changed issue by calling updatePublicationCell
 * once with false and once with true; a null issue is ignored.
 */
package app.search.listener

import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.oem.onboarding.fragment.OemOnboardingFragment

class PublicationChangeHandler(val fragment: OemOnboardingFragment) : (Issue?) -> Unit {
    override fun invoke(issue: Issue?) {
        if (issue != null) {
            fragment.updatePublicationCell(issue, false)
            fragment.updatePublicationCell(issue, true)
        }
    }

}
