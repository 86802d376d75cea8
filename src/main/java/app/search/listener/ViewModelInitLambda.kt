package app.search.listener

import com.evsanor.pressreader.android.oem.onboarding.fragment.OemOnboardingFragment
import onboardingstate.SearchMode

internal class ViewModelInitLambda(
    private val fragment: OemOnboardingFragment
) : Function0<Unit> {
    /**
     * Initialization is deferred until this callback runs, using the view model the fragment holds
     * at that moment: the screen turns to the publications search, as the search button does.
     */
    override fun invoke() {
        val viewModel = fragment.viewModel
        viewModel.screenLiveData.setValue(SearchMode.PublicationsSearch)
        viewModel.updateToolbarState()
    }
}
