/*
 * Returns true only when the package manager reports an instant-app run.
 */
package app.device

import android.content.Context

/** Tells whether the app runs as an instant app, where the DeliveryQueue requests are refused. */
object TabletDetector {
    @JvmStatic
    fun detect(context: Context): Boolean = context.packageManager.isInstantApp
}
