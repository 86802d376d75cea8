package app.authorization

import com.evsanor.pressreader.android.accounts.authorization.fragments.SettingsFragment
import app.events2.AccountSettingChangedEvent
import app.cache4.ServiceLocator
import io.reactivex.functions.Action

/**
 * Action run after a settings toggle: posts a change event when a service is set, records the
 * change in analytics, then mirrors the flag onto the fragment for NEWS and PROMO only.
 */
class AnalyticsToggleRunnable(
    val fragment: SettingsFragment,
    val analyticsName: String,
    val enabled: Boolean,
    val option: SettingsFragment.Option,
) : Action {
    override fun run() {
        val service = fragment.service
        // Without a service no event is posted, but analytics and the stored flag are still
        // updated.
        if (service != null) {
            ServiceLocator.eventBus.post(AccountSettingChangedEvent(service))
        }
        fragment.analytics.trackSettingChanged(analyticsName, enabled)
        when (option) {
            SettingsFragment.Option.NEWS -> fragment.newsEnabled = enabled
            SettingsFragment.Option.PROMO -> fragment.promoEnabled = enabled
            else -> {}
        }
    }
}
