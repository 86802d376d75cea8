package app.search.listener

import com.evsanor.pressreader.android.oem.onboarding.fragment.OemOnboardingFragment

internal class ViewModelInitLambda(
    private val fragment: OemOnboardingFragment
) : Function0<Unit> {
    /**
     * Initialization is deferred until this callback runs, using the view model the fragment holds
     * at that moment.
     */
    override fun invoke() {
        val viewModel = fragment.viewModel
        viewModel.initialize()
    }
}
