/*
 * Custom-tab provider with LibraryAuthProvider's result flow, minus the directive flag and
 * logging. The result intent's extras give isUserNew, the key comes from memory or shared
 * preferences, and callback receives onSuccess or onError. The authorization URL gains a returnUrl
 * built from the app scheme and deep-link host.
 */
package app.auth.providers

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.account.AuthProvidersManager
import app.di5.AppRoot
import com.evsanor.pressreader.android.core.Service
import com.evsanor.theborneopost.android.R

@Suppress("DEPRECATION")
class OpenIdConnectAuthProvider(
    providerId: String,
    title: String,
    onboardingTitle: String
) : CustomTabsLauncher(providerId, title, onboardingTitle) {

    override fun getIconResId(): Int = R.drawable.ic_library

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val bundle = data?.extras ?: Bundle()

        // Either spelling counts, case-insensitively; a missing extra reads as "False".
        val isUserNew = bundle.getString("isUserNew", "False").equals("True", ignoreCase = true)
                || bundle.getString("IsUserNew", "False").equals("True", ignoreCase = true)

        // When there is no key from either source, the result is dropped silently and neither
        // callback runs.
        val key = key
            ?: AppRoot.getInstance().userSettings.preferences.getString("auth_request_key", null)

        if (key != null) {
            if (data != null && data.data != null && data.data?.queryParameterNames?.contains("error_code") == true) {
                callback?.onError("An unexpected error occurred")
            } else {
                callback?.onSuccess(key, isUserNew)
            }
        }
    }

    override fun getBackgroundColorResId(): Int = R.color.library_login_bg
    override fun getPrimaryColorResId(): Int = R.color.library_login_bg
    override fun getLabel(context: Context): String = "OpenIdConnect"
    override fun getIdIconResId(): Int = R.drawable.ic_library_id_icon
    override fun getOnPrimaryColorResId(): Int = R.color.colorOnPrimary
    override fun getAccentColorResId(): Int = R.color.library_color

    override fun requestAuthorization(
        context: Context,
        service: Service,
        userName: String?,
        key: String,
        authType: AuthProvidersManager.ProviderFlow,
        override: Boolean,
        deviceId: String?
    ): io.reactivex.Single<Pair<Uri, String>> {
        // With scheme "app" and host "login", the parent's URI gains returnUrl=app%3A%2F%2Flogin,
        // because the builder encodes the value; the pair's second value is kept.
        return super.requestAuthorization(context, service, userName, key, authType, override, deviceId)
            .map { pair ->
                val url = pair.first.buildUpon()
                    .appendQueryParameter(
                        "returnUrl",
                        "${context.getString(R.string.scheme)}://${context.getString(R.string.deeplink_host)}"
                    )
                    .build()
                pair.copy(first = url)
            }
    }
}
