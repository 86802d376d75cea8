/*
 * Rebuilds the rows from the mapper's current flags on each map call; the flags are plain fields,
 * so they keep their values between calls until changed.
 */
package mappers

import com.evsanor.pressreader.android.core.Service
import com.evsanor.theborneopost.android.R
import model.AccountItemActionPm
import model.AccountItemPm
import model.AccountListItem
import model.PremiumBannerPm

/**
 * Builds the rows of the accounts menu from the services. The settings are set by the caller
 * before each map(): the trial banner goes first when a trial is available, then one row per
 * service (the premium service selected), then a sign-in row when no service could be reached.
 */
class AccountPmMapper {
    /** Online, but no service was reachable at the last check. */
    var hasReachable = false
    var isTrialAvailable = false
    /**
     * The row whose service equals this one is marked selected; null marks none.
     */
    var premiumService: Service? = null
    /**
     * While hasReachable is true, only this service's row is enabled.
     */
    var defaultService: Service? = null

    fun map(services: List<Service>): List<AccountListItem> {
        val items = ArrayList<AccountListItem>()
        if (isTrialAvailable) {
            items.add(PremiumBannerPm)
        }
        for (service in services) {
            // Example: services A and B, premium A, default B, hasReachable true gives A selected
            // but disabled, B enabled, and a sign-in row at the end. With hasReachable false every
            // row is enabled and no sign-in row is added.
            items.add(
                AccountItemPm(
                    service,
                    service.userName,
                    service.avatarUrl,
                    service.displayServiceName,
                    service == premiumService,
                    !hasReachable || service == defaultService
                )
            )
        }
        if (hasReachable) {
            items.add(AccountItemActionPm(R.string.sign_in))
        }
        return items
    }
}
