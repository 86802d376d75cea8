/*
 * Contract between the push listener and the features that react to new Firebase tokens and
 * incoming messages.
 */
package app.push

import com.google.firebase.messaging.RemoteMessage

/**
 * Told of each push message and of each new push token that GcmListener receives. A handler that
 * returns true from onMessageReceived consumes the message.
 */
interface PushTokenHandler {
    fun onNewToken(token: String)

    fun onMessageReceived(message: RemoteMessage): Boolean
}
