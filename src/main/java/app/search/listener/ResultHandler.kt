/*
 * Shows an error dialog on the onboarding fragment's activity when getContentIfNotHandled still
 * returns content. The argument must be an ErrorEvent and target must be an OemOnboardingFragment,
 * and Unit is always returned.
 */
package app.search.listener

import app.downloads.ErrorEvent
import app.downloads.showSimpleDialog
import com.evsanor.pressreader.android.oem.onboarding.fragment.OemOnboardingFragment

class ResultHandler(kind: Int, target: Any) : (Any?) -> Any? {

    val kind = kind
    val target = target

    override fun invoke(p1: Any?): Any? {
        // kind == 0: handles error events
        val errorEvent = p1 as ErrorEvent
        if (errorEvent.getContentIfNotHandled() != null) {
            val fragment = this.target as OemOnboardingFragment
            errorEvent.showSimpleDialog(fragment.activity)
        }
        return Unit
    }
}
