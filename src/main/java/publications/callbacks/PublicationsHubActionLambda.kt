/*
 * Holds two hub callbacks chosen by kind. Kind 0 copies the fragment's trial eligibility into the
 * view model, but only when it receives null. Any other kind ignores the Resource it receives and
 * rebuilds the hub view model's sections.
 */
package publications.callbacks

import app.downloads.Resource
import app.publications.hub.HubViewModel
import com.evsanor.pressreader.android.publications.fragment.PublicationsHubFragment

class PublicationsHubActionLambda(
    private val kind: Int,
    private val target: Any,
) : (Any?) -> Unit {
    override fun invoke(a0: Any?) {
        when (kind) {
            0 -> {
                if ((a0 as Boolean?) == null) {
                    val fragment = target as PublicationsHubFragment
                    fragment.viewModel.trialEligible.setValue(fragment.isTrialEligible())
                }
            }
            else -> {
                val resource = a0 as Resource<*>
                (target as HubViewModel).buildSections()
            }
        }
    }
}
