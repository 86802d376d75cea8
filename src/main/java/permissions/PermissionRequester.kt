/*
 * Requests one permission and also records in the app's private shared preferences, named by
 * AppConfig.databaseName, that it was asked for.
 */
package permissions

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.config.AppConfig

object PermissionRequester {
    /**
     * Asks for [permission] unless it is granted, and notes that it was asked (the next request
     * explains first). True when a request was made; the answer arrives in the activity.
     */
    @JvmStatic
    fun requestPermission(activity: Activity, permission: String): Boolean {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) return false
        // The key is per permission, as in Permission.Asked.android.permission.CAMERA; apply
        // writes it in the background.
        activity.getSharedPreferences(AppConfig.databaseName, 0).edit()
            .putBoolean("Permission.Asked.$permission", true).apply()
        // Code 22001 differs from the 1 used by PermissionHelperWrapper, so the activity can tell
        // the two kinds of result apart.
        ActivityCompat.requestPermissions(activity, arrayOf(permission), 22001)
        return true
    }
}
