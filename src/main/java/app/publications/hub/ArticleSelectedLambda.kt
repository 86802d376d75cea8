package app.publications.hub

import app.trial.UserTrialEligibility
import app.publications.hub.HubViewModel.HubEvent

/**
 * Forwards trial eligibility to the view model as an OpenFreeTrial event.
 */
class ArticleSelectedLambda(
    private val viewModel: HubViewModel
) : Function1<UserTrialEligibility, Unit> {
    override fun invoke(trialData: UserTrialEligibility) {
        val trialEvent = HubEvent.OpenFreeTrial(
            isEligible = trialData.isTrialEligible,
            isPremiumAvailable = trialData.isPremiumAvailable
        )
        // Eligibility and premium availability are both passed through unchanged, so the view
        // model decides what to open.
        viewModel.handleEvent(trialEvent)
    }
}
