/*
 * On dialog dismissal, passes the helper's access token (null if none was obtained) to the
 * callback, then clears the token and the activity reference.
 */
package app.twitter

import android.content.DialogInterface
import app.auth.providers.TwitterAuthCallback

internal class DialogDismissListener(private val onResult: TwitterAuthCallback, private val helper: TwitterAuthHelper) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        onResult.invoke(helper.accessToken)
        helper.accessToken = null // Reset the access token
        helper.activityRef.clear()
    }
}
