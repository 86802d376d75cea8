/*
 * Overriding gotoUri replaces Braze's own way of opening links with an explicit intent to the
 * app's launcher activity, which carries the link.
 */
package app.analytics2

import android.content.Context
import android.content.Intent
import com.braze.ui.BrazeDeeplinkHandler
import com.braze.ui.actions.UriAction
import com.evsanor.pressreader.android.oem.Main

/**
 * Braze links open in the app: the launcher activity gets the link as its intent data and routes
 * it as a deep link.
 */
class DeeplinkRouter : BrazeDeeplinkHandler() {
    override fun gotoUri(context: Context, uriAction: UriAction) {
        val intent = Intent(Intent.ACTION_VIEW, uriAction.uri, context, Main::class.java)
        // NEW_TASK lets a context that is not an activity start it; SINGLE_TOP reuses an instance
        // already on top, which then gets the intent through onNewIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        context.startActivity(intent)
    }
}
