/*
 * Decides whether to ask for the POST_NOTIFICATIONS permission by combining a stored preference,
 * the current grant, a global StateHolder flag and the app mode.
 */
package app.notification

import android.Manifest
import app.config.AppConfig
import app.config.AppSettings
import app.calrilor.handlers.StateHolder
import permissions.PermissionHelperWrapper

class NotificationPermissionPrompt(
    private val userSettings: AppSettings,
    private val permissionHelperWrapper: PermissionHelperWrapper,
    private val appConfiguration: AppConfig
) {

    /**
     * Returns true only when all four conditions hold. For example, an unset preference counts as
     * true, so with the permission denied, StateHolder.isEnabled false and a mode that is not
     * smart edition, the prompt is due. All four values are read before the && chain, so each
     * check runs on every call.
     */
    fun shouldRequestNotifications(): Boolean {
        val isPlaybackActive: Boolean = StateHolder.isEnabled
        val isNotBranded = !appConfiguration.appMode.isSmartEdition
        val isRequestEnabled = userSettings.preferences.getBoolean("show_notifications_request", true)
        val isNotGranted = !permissionHelperWrapper.isGranted(Manifest.permission.POST_NOTIFICATIONS)
        return isRequestEnabled && isNotGranted && !isPlaybackActive && isNotBranded
    }
}
