/*
 * Opens subscription management from the service info row. A click sends ManageSubscriptionAction,
 * carrying the subscription's source, to the fragment.
 */
package accounts.details.handlers

import android.view.View
import app.downloads.SubscriptionInfo
import com.evsanor.pressreader.android.accounts.settings.fragment.details.AccountDetailsFragment
import com.evsanor.pressreader.android.accounts.settings.fragment.details.DetailsAction
import com.evsanor.pressreader.android.core.Service

internal class ServiceInfoClickListener(
    val serviceInfo: SubscriptionInfo,
    val service: Service,
    val fragment: AccountDetailsFragment
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Reading source into a local lets the null check below smart-cast it.
        val code = serviceInfo.source
        // Nothing is sent when the service is unavailable or the source is null, so the click is
        // silently ignored.
        if (service.isAvailable && code != null) {
            fragment.sendEvent(DetailsAction.ManageSubscriptionAction(code))
        }
    }
}
