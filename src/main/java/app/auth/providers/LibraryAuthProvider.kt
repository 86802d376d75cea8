/*
 * Custom-tab sign-in provider whose result comes back as an intent. onActivityResult reads flags
 * from the intent extras, recovers the auth request key from memory or shared preferences, and
 * reports success or error to callback. requestAuthorization reuses the parent's request and only
 * appends a returnUrl that points back into the app through its deep link.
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
import app.logging.Logger2

@Suppress("DEPRECATION")
class LibraryAuthProvider(
    providerId: String,
    title: String,
    onboardingTitle: String
) : CustomTabsLauncher(providerId, title, onboardingTitle) {

    override fun getIconResId(): Int = R.drawable.ic_library

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // When data or its extras are missing, an empty Bundle is used, so every lookup below
        // falls back to its default.
        val bundle = data?.extras ?: Bundle()
        // Only the exact string "1" marks the directive as handled; any other value leaves the
        // setting untouched.
        if (bundle.getString("directive", "") == "1") {
            AppRoot.getInstance().userSettings.setDirectiveHandled(true)
        }

        // Both key spellings are checked without regard to case, so "TRUE" under IsUserNew counts,
        // while "yes" or a missing value counts as false.
        val isUserNew = bundle.getString("isUserNew", "False").equals("True", ignoreCase = true)
                || bundle.getString("IsUserNew", "False").equals("True", ignoreCase = true)

        Logger2.log.info("Auth key present: ${key != null}")
        Logger2.log.info("Auth key from shared preferences present: ${AppRoot.getInstance().userSettings.preferences.getString("auth_request_key", null) != null}")

        // The in-memory key wins, and the saved auth_request_key is the fallback; when neither
        // exists, no callback fires at all.
        val key = key
            ?: AppRoot.getInstance().userSettings.preferences.getString("auth_request_key", null)

        if (key != null) {
            // An error_code query parameter on the result URI overrides a valid key and reports an
            // error instead.
            if (data != null && data.data != null && data.data?.queryParameterNames?.contains("error_code") == true) {
                Logger2.log.error("Auth query contains error: ${data.data?.getQueryParameter("error_code")}")
                callback?.onError("An unexpected error occurred")
            } else {
                Logger2.log.info("onAuthorized callback is called")
                callback?.onSuccess(key, isUserNew)
            }
        }
    }

    override fun getBackgroundColorResId(): Int = R.color.library_login_bg
    override fun getPrimaryColorResId(): Int = R.color.library_login_bg
    override fun getLabel(context: Context): String = "FT"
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
        return super.requestAuthorization(context, service, userName, key, authType, override, deviceId)
            .map { pair ->
                val url = pair.first.buildUpon()
                    .appendQueryParameter(
                        "returnUrl",
                        "${context.getString(R.string.scheme)}://${context.getString(R.string.deeplink_host)}"
                    )
                    .build()
                // Only the URI changes; the pair's second value passes through as is.
                pair.copy(first = url)
            }
    }
}
