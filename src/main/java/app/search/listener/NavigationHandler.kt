/*
 * Turns a Navigate event from the onboarding fragment into routing, then finishes that fragment
 * with a result. The event is first checked with getContentIfNotHandled. When a main router
 * exists, the handler opens the local store or home screen through the app-wide navigation. It
 * then picks a result code and returns the destination to the target controller in an Intent.
 */
package app.search.listener

import android.app.Activity
import android.content.Intent
import app.di5.AppRoot
import app.downloads.Event
import com.evsanor.pressreader.android.fragment.BaseFragment
import com.evsanor.pressreader.android.oem.onboarding.fragment.OemOnboardingFragment

class NavigationHandler(val fragment: OemOnboardingFragment) : (Event<*>) -> (Unit) {

    override fun invoke(event: Event<*>) {
        // A null from getContentIfNotHandled stops the handler here, so nothing is routed or
        // finished.
        if (event.getContentIfNotHandled() == null) {
            return
        }
        (fragment as? BaseFragment)?.also { baseFragment ->
            when (event) {
                is Event.Navigate -> {
                    val destination = event.destination
                    val router = AppRoot.getInstance().navigation
                    // Without a main router no screen opens, but the fragment still finishes
                    // below; destinations other than the two listed also open nothing.
                    fragment.mainRouter?.also { mainRouter ->
                        when (destination) {
                            "DESTINATION_SCREEN_LOCAL_STORE" -> {
                                router.openLocalStore(mainRouter)
                            }
                            "DESTINATION_SCREEN_HOME" -> {
                                router.openHome(mainRouter)
                            }
                        }
                    }
                    val resultCode: Int
                    // Back is checked first, so it gives RESULT_CANCELED (0) even when
                    // useCustomResult is set; otherwise the code is the custom 2 or RESULT_OK
                    // (-1).
                    when {
                        destination == "DESTINATION_SCREEN_BACK" -> {
                            resultCode = Activity.RESULT_CANCELED
                        }
                        event.useCustomResult -> {
                            resultCode = 2
                        }
                        else -> {
                            resultCode = Activity.RESULT_OK
                        }
                    }
                    val result = Intent()
                    result.putExtra("DESTINATION_SCREEN_KEY", destination)
                    baseFragment.finishWithTargetController(resultCode, result)
                    if (resultCode == Activity.RESULT_OK) {
                        baseFragment.activityAsBase
                    }
                }
            }
        }
    }
}
