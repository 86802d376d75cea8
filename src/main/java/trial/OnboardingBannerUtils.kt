/*
 * Small UI helpers: one wraps Compose int state creation, and one clears a screen's
 * onboarding-finished banner flag and then shows the finished dialog.
 */
package trial

import androidx.compose.runtime.mutableIntStateOf
import app.config.DisplayUtils
import app.di5.AppRoot
import app.downloads.NoOpFragmentCallback
import com.evsanor.pressreader.android.core.RouterFragment

fun createIntState(initialValue: Int) = mutableIntStateOf(initialValue)

fun showOnboardingFinishedBanner(fragment: RouterFragment?, screenName: String) {
    // The key is the fixed prefix plus screenName, so each screen keeps its own flag, and apply()
    // writes it asynchronously.
    AppRoot.instance().userSettings.preferences.edit().putBoolean(
        "need_show_onboarding_finished_banner" + screenName,
        false
    ).apply()
    val dialog =
        AppRoot.instance().report.fragmentFactory.createOnBoardingFinishedDialog(screenName)
    // Tablets show the dialog through the child fragment manager, and other devices add it as a
    // child fragment; a null fragment shows nothing.
    if (DisplayUtils.isTablet()) {
        fragment?.childFragmentManager?.let { dialog.show(it, "OnBoardingFinishedFragment") }
    } else {
        fragment?.addChildFragment(dialog, null, NoOpFragmentCallback)
    }
}
