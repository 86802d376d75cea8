/*
 * Wraps the AndroidX permission helpers: checks run against the context it was built with, and
 * requests go through an activity the caller passes. Every request from this class uses request
 * code 1.
 */
package permissions

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Runtime permission checks and requests against the application context.
 */
class PermissionHelperWrapper(private val context: Context) {

    /**
     * Any result other than PERMISSION_GRANTED counts as not granted.
     */
    fun isGranted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /**
     * True while the permission is denied but may still be asked for (the user has not refused it
     * for good); false without an activity.
     */
    fun shouldRequestPermission(activity: Activity?, permission: String): Boolean =
        activity != null && !isGranted(permission) &&
            ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)

    /**
     * Returns at once; the user's answer reaches the activity's permission result callback with
     * REQUEST_CODE.
     */
    fun requestPermission(activity: Activity, permission: String) {
        ActivityCompat.requestPermissions(activity, arrayOf(permission), REQUEST_CODE)
    }

    private companion object {
        const val REQUEST_CODE = 1
    }
}
