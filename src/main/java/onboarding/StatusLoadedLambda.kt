/*
 * Loads the onboarding status for an event's service and saves it via StatusSavedLambda, only when
 * the event, its service and otherService are non-null, the service is supported and the
 * experiment flag is set.
 */
package onboarding

import app.di5.AppRoot
import app.events2.ServicePairEvent

class StatusLoadedLambda(private val controller: OnboardingStatusController): (ServicePairEvent?) -> Unit {
    override fun invoke(event: ServicePairEvent?) {
        val service = event?.service
        if(event != null && service != null && service.isSupported() && event.otherService != null){
            if(AppRoot.instance.userSettings.isOnboardingExperimentState){
                OnboardingStatusController.loadStatus(service, controller.disposables, StatusSavedLambda)
            }

        }
    }
}
