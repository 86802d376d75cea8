/*
 * Callback for the update info returned by Play; it uses the controller's manager, activity and
 * request code, so the flow's result returns to that activity.
 */
package services

import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import timber.log.Timber

/** Starts the flexible update flow when Google Play offers an update. */
class AppUpdateInfoHandler(private val controller: AppUpdateController) : (AppUpdateInfo) -> Unit {
    override fun invoke(info: AppUpdateInfo) {
        // Both must hold: an update that does not allow the flexible type is skipped.
        if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
            info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
        ) {
            // A failure to start the flow is logged instead of thrown, so the app carries on.
            try {
                controller.updateManager.startUpdateFlowForResult(
                    info, AppUpdateType.FLEXIBLE, controller.activity, controller.requestCode
                )
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }
}
