/*
 * Completion for loadStatus that saves the loaded status through the controller's single instance.
 */
package onboarding

object StatusSavedLambda: (OnboardingStatus) -> Unit {
    override fun invoke(onboardingStatus: OnboardingStatus) {
        OnboardingStatusController.InstanceHolder.getInstance().saveStatus(onboardingStatus)
    }
}
