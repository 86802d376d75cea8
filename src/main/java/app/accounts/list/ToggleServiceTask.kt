/*
 * An Rx Action that flips the authorization of the view model's selected service through the
 * device authorization manager, then registers a default when the service repository reports no
 * current service.
 */
package app.accounts.list

import com.evsanor.pressreader.android.accounts.settings.fragment.list.AccountSettingsViewModel

import io.reactivex.functions.Action

class ToggleServiceTask(private val viewModel: AccountSettingsViewModel) : Action {
    override fun run() {
        viewModel.analyticsTracker.setLoading(true)

        val selectedService = viewModel.service
        // With no selected service only the loading flag is set.
        if (selectedService != null) {
            // An authorized service gives enable false and an unauthorized one gives true, so the
            // call always asks for the opposite of the current state.
            val enable: Boolean = !selectedService.authorized

            val deviceAuthorizationManager = viewModel.deviceAuthorizationManager
            deviceAuthorizationManager.deauthorize(selectedService, enable)

            val current = viewModel.serviceRepository.currentService()
            if (current == null) {
                deviceAuthorizationManager.registerDefault()
            }
        }
    }
}
