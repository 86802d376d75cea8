/*
 * Registers itself with the Play update manager as soon as it is created, and reacts only to a
 * finished download by installing it.
 */
package services

import com.evsanor.pressreader.android.oem.Main
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus

/** In-app updates from Google Play: a downloaded flexible update is installed at once. */
class AppUpdateController(val activity: Main) : InstallStateUpdatedListener {
    /**
     * Read from the activity once, so the update flow's result comes back to that activity under
     * this code.
     */
    val requestCode = activity.appUpdateRequestCode
    val updateManager: AppUpdateManager = AppUpdateManagerFactory.create(activity)

    init {
        updateManager.registerListener(this)
    }

    override fun onStateUpdate(state: InstallState) {
        // Only the downloaded state acts; every other install state is ignored.
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            updateManager.completeUpdate()
        }
    }
}
