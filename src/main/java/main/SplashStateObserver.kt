package main

import androidx.lifecycle.Observer
import app.main.StartupStage
import com.evsanor.pressreader.android.oem.Main

/**
 * Follows the start flow: Authorization opens the sign-in screen, Closed takes the splash away and
 * opens the start screen, then the link Main was started with. Loading and GDPR are shown by the
 * splash itself.
 */
class SplashStateObserver(private val main: Main) : Observer<StartupStage> {
    override fun onChanged(value: StartupStage) {
        when (value) {
            StartupStage.Authorization ->
                main.navigationController.openSignIn(main.dialogRouterFragment, null, main.signInRequestCode)
            StartupStage.Closed -> {
                main.getTopDialogBaseFragment()?.let { main.dialogRouterFragment.removeFragment(it) }
                main.navigateToInitialTab()
                main.handleDeepLink(main.intent)
                main.showDeferredPopup()
            }
            else -> {}
        }
    }
}
