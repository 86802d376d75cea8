package publications.callbacks

import app.downloads.Resource
import app.publications.hub.HubViewModel
import com.evsanor.pressreader.android.publications.fragment.PublicationsHubFragment
import i4.e1_2
import i4.l_2
import i4.q0_2

/**
 * Shared callback whose behaviour is picked by kind; each branch casts value and target to its own
 * types.
 */
class PublicationsHubActionLambda(
    private val kind: Int,
    private val target: Any,
) : (Any?) -> Unit {
    override fun invoke(a0: Any?) {
        when (kind) {
            0 -> {
                // Only a null value triggers the trial eligibility refresh; true or false are
                // ignored.
                if ((a0 as Boolean?) == null) {
                    val fragment = target as PublicationsHubFragment
                    fragment.viewModel.trialEligible.k(fragment.isTrialEligible())
                }
            }
            1 -> {
                val error = a0 as Throwable?
                val subscriber = target as l_2
                error?.let { subscriber.h.b(q0_2(it)) }
                // Checks isInitialized so the lazy value is not created just to be closed.
                if (subscriber.j.isInitialized()) {
                    (subscriber.j.value as e1_2).close()
                }
            }
            else -> {
                val resource = a0 as Resource<*>
                (target as HubViewModel).buildSections()
            }
        }
    }
}
