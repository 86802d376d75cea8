/*
 * Maps each start-flow state to a step: sign-up and the onboarding intro open in the dialog
 * router, the trial-access screen follows the closed EULA, and the other cases move the splash
 * view model on.
 */
package main

import android.os.Bundle
import androidx.lifecycle.Observer
import com.evsanor.pressreader.android.oem.DestinationEvent
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.oem.MainNavigationEvent
import com.evsanor.pressreader.android.oem.OemState
import com.evsanor.pressreader.android.oem.fragment.OemTrialAccessFragment

/** Opens the screens that the start flow asks for. */
class NavigationEventHandler(private val main: Main) : Observer<OemState> {
    override fun onChanged(value: OemState) {
        // The intro fragment gets Main's intro request code under "requestForResult". Both pushed
        // fragments take Main as their listener. States that match no branch do nothing.
        when (value) {
            is MainNavigationEvent.SignUp ->
                main.navigationController.openSignUp(main.dialogRouterFragment, null, value.showSkipButton)
            is MainNavigationEvent.Navigate ->
                if (value.destination == "DESTINATION_SCREEN_SIGN_UP") {
                    // Only this destination string opens sign-up, and always with the skip button
                    // shown; every other destination marks the splash passed instead.
                    main.navigationController.openSignUp(main.dialogRouterFragment, null, true)
                } else {
                    main.viewModel.markSplashPassed()
                }
            is MainNavigationEvent.EulaClosed ->
                main.dialogRouterFragment.push(OemTrialAccessFragment().also { it.listener = main })
            is MainNavigationEvent.OnboardingClosed -> main.viewModel.proceed()
            is DestinationEvent.Intro ->
                main.dialogRouterFragment.push(main.navigationController.fragmentFactory.createOnboardingIntroFragment(Bundle().apply { putInt("requestForResult", main.introRequestCode) }).also { it.listener = main })
        }
    }
}
