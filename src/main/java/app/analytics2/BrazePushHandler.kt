/*
 * Both push paths go through Braze: new tokens are registered with Braze and remembered locally,
 * and each incoming message is offered to Braze first.
 */
package app.analytics2

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import app.push.PushTokenHandler
import com.braze.Braze
import com.braze.push.BrazeFirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/**
 * Hands push tokens and messages to Braze. The token is registered with Braze and kept in the
 * given preferences; a message that Braze recognises as its own is consumed.
 */
class BrazePushHandler(private val context: Context, private val preferences: SharedPreferences) : PushTokenHandler {
    override fun onNewToken(token: String) {
        // Setting this property registers the token with the Braze instance of this context.
        Braze.getInstance(context).registeredPushToken = token
        // edit without commit = true applies the change asynchronously, and it replaces any
        // earlier token under the same key.
        preferences.edit { putString("push_token", token) }
    }

    /**
     * False means Braze did not take the message, so the caller can handle it some other way.
     */
    override fun onMessageReceived(message: RemoteMessage): Boolean =
        BrazeFirebaseMessagingService.handleBrazeRemoteMessage(context, message)
}
