/*
 * An RxJava Action run after the news digest setting changes. It posts a settings-changed event
 * and records the new enabled value.
 */
package accounts.details.handlers

import app.cache4.ServiceLocator
import app.events2.AccountSettingChanged as AccountSettingChangedEvent
import com.evsanor.pressreader.android.accounts.settings.fragment.details.AccountDetailsViewModel

class NewsDigestRunnable(private val fragment: AccountDetailsViewModel,
                         private val enabled: Boolean) : io.reactivex.functions.Action {

    override fun run() {
        // The event is posted only when the view model has a service, while tracking happens
        // either way.
        fragment.service?.let {
            ServiceLocator.post(AccountSettingChangedEvent(it))
        }
        fragment.analyticsTracker.trackEvent("newsdigest", enabled)
    }
}
