/*
 * A fun interface, so a lambda can stand in for it.
 */
package activityresult

import android.content.Intent

/** Takes the activity results a screen passes on; true when the result was handled there. */
fun interface ActivityResultHandler {
    fun handleResult(requestCode: Int, data: Intent?): Boolean
}
