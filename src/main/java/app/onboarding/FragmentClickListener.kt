/*
 * Routes a click by its type code. Type 0 marks onboarding as passed, but only when the app
 * supports onboarding, and then closes the intro. Any other type selects the first visible article
 * in the text feed.
 */
package app.onboarding

import android.view.View
import com.evsanor.pressreader.android.flow.TextViewFeedFragment
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.pressreader.android.fragment.BaseFragment
import com.evsanor.pressreader.android.onboarding.OnboardingIntroFragment
import app.di5.AppRoot
import tracking.OnboardingTracker

/**
 * Click handler shared by the onboarding intro (type 0) and the text feed.
 */
class FragmentClickListener(val fragment: BaseFragment, val type: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                // Each cast throws ClassCastException if the fragment does not match the type
                // code: type 0 needs an OnboardingIntroFragment, and any other value needs a
                // TextViewFeedFragment.
                val introFragment: BaseFragment = fragment as OnboardingIntroFragment
                if (AppRoot.getInstance().appConfiguration.onboardingSettings.isOnboardingSupported) {
                    // The run's onboarding state starts over: the intro was passed, not skipped.
                    OnboardingTracker.getInstance().setSkipped(false)
                    val settings = AppRoot.getInstance().userSettings
                    val preferences = settings.statePrefs
                    // The two flags are saved in separate apply() calls, and the intro flag is
                    // cleared between them. Observers are notified only after all three changes.
                    preferences.edit().putBoolean("need_show_onboarding", false).apply()
                    settings.setOnboardingIntro(false)
                    preferences.edit().putBoolean("is_onboarding_passed", true).apply()
                    settings.notifyOnboardingChanged()
                }
                // The intro finishes with result 0 whether or not onboarding is supported.
                introFragment.finishWithTargetController(0)
                introFragment.activityAsBase
            }
            else -> {
                val tocFragment: FlowFragment = fragment as TextViewFeedFragment
                tocFragment.selectFirstVisibleArticle()
            }
        }
    }
}
