/*
 * After authorization, records a tracking event for the provider and then finishes the web viewer
 * fragment.
 */
package app.ui4

import app.auth.AuthorizationChecker
import app.di5.AppRoot
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.fragment.WebViewerFragment

class ProviderActionCallback(private val remove: Boolean, private val providerId: String, private val fragment: WebViewerFragment): AuthorizationChecker.AuthCallback{

    override fun onAuthorized(service: Service?, isBlocking: Boolean, isFormAuthorization: Boolean) {
        // Removal tracks only the provider id; otherwise the service is tracked as well, and the
        // !! requires it to be non-null.
        if (remove) {
            AppRoot.getInstance().uiTracker.trackProvider(providerId)
        } else if (!remove) {
            AppRoot.getInstance().uiTracker.trackProviderService(service!!, providerId)
        }

        fragment.finish()
    }
}
