/*
 * Records a consent toggle on an [EmailConsentViewModel] as an RxJava Action. It posts an
 * account-setting change only when the model holds a service, reports the toggle to analytics,
 * then stores the new value in the matching consent field.
 */
package app.authorization

import com.evsanor.pressreader.android.accounts.authorization.fragments.EmailConsentViewModel
import app.events2.AccountSettingChanged as AccountSettingChangedEvent
import app.cache4.ServiceLocator
import io.reactivex.functions.Action

class AnalyticsToggleRunnable(
    val fragment: EmailConsentViewModel,
    val analyticsName: String,
    val enabled: Boolean,
    val option: EmailConsentViewModel.EmailConsentOption,
) : Action {
    override fun run() {
        val service = fragment.service
        if (service != null) {
            ServiceLocator.post(AccountSettingChangedEvent(service))
        }
        fragment.analyticsTracker.trackSettingToggle(analyticsName, enabled)
        // Options other than NEWS and PROMO are only tracked, and no consent field changes.
        when (option) {
            EmailConsentViewModel.EmailConsentOption.NEWS -> fragment.newsConsent = enabled
            EmailConsentViewModel.EmailConsentOption.PROMO -> fragment.promoConsent = enabled
            else -> {}
        }
    }
}
