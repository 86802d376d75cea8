/*
 * Starts library sign-up through the "library" account provider and reports the result through two
 * callbacks. The sign-up label joins the hotspot manager's pending id and the second '#' part of
 * the external id. onAuthorized runs after a successful sign-up, and onError receives the
 * provider's message or a default text.
 */
package authorization

import app.account.AuthProvidersManager
import app.browse.CompositeAnalyticsTracker
import android.app.Activity
import app.auth2.AuthDialogContract
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.theborneopost.android.R
import app.hotspot.HotspotManager
import app.catalog2.SubscriptionApi

class LibraryAuthorizer(
    private val hotzoneController: HotspotManager,
    private val clientConfigRepository: AuthProvidersManager,
    private val serviceManager: ServiceManager,
    private val analyticsService: CompositeAnalyticsTracker
) {
    fun authorize(
        activity: Activity,
        externalAccount: SubscriptionApi.ExternalAccount?,
        onAuthorized: () -> Unit,
        onError: (text: String) -> Unit
    ) {
        val provider = clientConfigRepository.getManageAccountProvider("library")
        val service = serviceManager.getCurrentService()
        val gaScreenLabel = hotzoneController.pendingId

        // Nothing runs and neither callback fires when no library provider exists, while a missing
        // current service throws before sign-up starts.
        provider?.signUp(
            activity,
            service ?: throw IllegalStateException("Required value was null."),
            true,
            "$gaScreenLabel#${externalAccount?.externalId?.split("#")?.getOrNull(1).orEmpty()}",
            object : AuthDialogContract.ResultCallback {
                override fun onSuccess(authKey: String, isRestored: Boolean) {
                    // Analytics is recorded only when a pending id exists, but onAuthorized runs
                    // either way.
                    gaScreenLabel?.let {
                        analyticsService.trackLibraryAuthorization(
                            service,
                            it
                        )
                    }
                    onAuthorized()
                }

                override fun onError(message: String) {
                    // An empty provider message is replaced by the localized authorization error
                    // so that the error callback always gets some text.
                    val text = message.ifEmpty {
                        activity.getString(R.string.error_user_authorization)
                    }
                    onError(text)
                }

                override fun onCancel() {
                }
            }
        )
    }
}
