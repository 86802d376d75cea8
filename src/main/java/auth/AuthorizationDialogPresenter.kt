/*
 * startAuthorization calls registerDefault on an io thread and comes back to the main thread.
 * Success goes through onServiceAvailable to the success callback, and an error goes to the
 * failure callback. The restore callback is reached only through ConfirmRestoreListener. The host
 * sets the three nullable callbacks before starting, and any left null is skipped. isShowing is
 * cleared on every ending: success, failure, cancel and confirmed restore.
 */
package auth

import android.app.Activity
import app.di5.AppRoot
import com.evsanor.pressreader.android.core.ServiceManager
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Makes sure a service exists before the app is used: with none, it registers this device with
 * the default service and reports the outcome to its callbacks. Offline, the host may restore
 * instead (restoreOnly, or after the user confirms).
 */
open class AuthorizationDialogPresenter(val activity: Activity, val restoreOnly: Boolean) {

    interface RestoreCallback {
        fun onRestore()
    }

    interface SuccessCallback {
        fun onSuccess()
    }

    interface FailureCallback {
        fun onFailure(error: Throwable)
    }

    val serviceManager: ServiceManager = AppRoot.getInstance().serviceManager
    var restoreCallback: RestoreCallback? = null
    var successCallback: SuccessCallback? = null
    var failureCallback: FailureCallback? = null
    var message: String? = null
    var serviceUrl: String? = null
    var isShowing = false

    open fun onCancelled() {
        isShowing = false
    }

    /**
     * The subscription is not kept, so nothing here can cancel a registration already running.
     */
    fun startAuthorization() {
        Single.fromCallable { AppRoot.getInstance().archive.registerDefault() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onServiceAvailable(false) }, { error ->
                isShowing = false
                failureCallback?.onFailure(error)
            })
    }

    @Suppress("UNUSED_PARAMETER")
    fun onServiceAvailable(restored: Boolean) {
        // Cleared before the callback runs, so the callback already sees isShowing as false.
        isShowing = false
        successCallback?.onSuccess()
    }
}
