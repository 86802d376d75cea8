/*
 * Turns incoming push messages into a system notification, after giving registered handlers the
 * first chance to take them, and passes new push tokens to settings and handlers. A message goes
 * through handler dispatch, sync flags, a required title and text, an optional command URI and the
 * channel choice. Then an optional large icon, big picture and action buttons are added to one
 * NotificationCompat builder, which is posted at the end. The listeners list lives in the
 * companion object, so every instance of the service shares it, and onNewToken uses it too. Image
 * and action failures are logged and skipped, and the notification is still posted without that
 * part.
 */
package com.evsanor.pressreader.android.push

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.net.Uri

import androidx.core.app.NotificationCompat

import app.di5.AppRoot

import ixnotor.SyncScheduler

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonParser
import com.evsanor.theborneopost.android.R

import image.transform.TopCropTransformation

import app.logging.Logger2

import app.push.PushTokenHandler

class GcmListener : FirebaseMessagingService() {

    companion object {
        /**
         * Handlers are asked in list order, both for messages and for new tokens.
         */
        val listeners = mutableListOf<PushTokenHandler>()
    }

    override fun onMessageReceived(message: RemoteMessage) {
        Logger2.tag("GcmListener").info("bundle: ${message.data}")
        // The first handler that returns true consumes the message, and no notification is built.
        for (listener in listeners) {
            if (listener.onMessageReceived(message)) {
                return
            }
        }

        val bundle = message.data
        if (bundle.isEmpty()) return

        val root = AppRoot.getInstance()

        // When content-available is "1", a sync is scheduled and a notification can still follow.
        // do-get-messages-only is checked only when it is not, and in that case the method stops
        // after scheduling the sync.
        if (bundle["content-available"] == "1") {
            SyncScheduler.scheduleSync(this)
        } else if (bundle["do-get-messages-only"] == "1") {
            SyncScheduler.scheduleSync(this)
            return
        }

        val title = bundle["content_title"]
        var text = bundle["content_text"]
        val smallText = bundle["description"]
        // Both title and text are required. A message lacking either is dropped, after any sync
        // scheduled above.
        if (title.isNullOrEmpty() || text.isNullOrEmpty()) return

        val commandText = bundle["command"]
        root!!
        var command: Uri? = null
        // A command that fails to parse is logged, and the notification goes out with no command.
        try {
            if (!commandText.isNullOrEmpty()) {
                command = Uri.parse(commandText)
            }
        } catch (ex: Throwable) {
            Logger2.tag("GcmListener").error(ex)
        }

        root.appConfiguration.let { config ->
            if (config.hasFolkCustomization && command != null) {
                command = command.buildUpon()
                    .scheme(applicationContext.resources.getString(R.string.scheme))
                    .authority(applicationContext.packageName)
                    .build()
            }
        }

        // Unknown channel ids fall back to the default channel
        val channelId = when (bundle["channel_id"]) {
            "com.evsanor.pressreader.android.channel",
            "com.evsanor.pressreader.android.channel_download",
            "com.evsanor.pressreader.android.channel_breaking_news" -> bundle["channel_id"]
            else -> null
        } ?: "com.evsanor.pressreader.android.channel"

        val notificationBuilder =
            root.userNotification.buildNotification(this, command, null, title, text, channelId).apply {
                if (!smallText.isNullOrEmpty()) {
                    setStyle(NotificationCompat.BigTextStyle().bigText(smallText))
                }
            }

        val smallIcon = bundle["icon"]
        if (!smallIcon.isNullOrEmpty()) {
            try {
                // The icon edge is 64 dp in pixels, for example 128 px at density 2.0.
                val size = (64 * baseContext.resources.displayMetrics.density).toInt()
                // get() blocks until Glide delivers the bitmap. onMessageReceived runs off the
                // main thread, so it can wait here.
                val bitmap = Glide.with(baseContext)
                    .asBitmap()
                    .load(smallIcon)
                    .submit(size, size)
                    .get()
                notificationBuilder.setLargeIcon(bitmap)
            } catch (ex: Throwable) {
                Logger2.error(ex)
            }
        }

        val imageUrl = bundle["image"]
        if (!imageUrl.isNullOrEmpty()) {
            try {
                // The banner is 450 dp wide with a 2:1 ratio, for example 1350 × 675 px at density
                // 3.0, and goes through TopCropTransformation.
                val targetWidth = (450 * baseContext.resources.displayMetrics.density).toInt()

                val bitmap = Glide.with(baseContext)
                    .asBitmap()
                    .load(imageUrl)
                    .apply(RequestOptions().transform(TopCropTransformation()))
                    .submit(targetWidth, targetWidth / 2)
                    .get()
                // The summary falls back to the content text when there is no description.
                notificationBuilder.setStyle(
                    NotificationCompat.BigPictureStyle()
                        .bigPicture(bitmap)
                        .setSummaryText(smallText ?: text)
                )
            } catch (ex: Throwable) {
                Logger2.error(ex)
            }
        }

        // Expects a JSON array of objects, each with command and content_title strings. Anything
        // other than an array adds no buttons.
        val actions = bundle["actions"]
        if (!actions.isNullOrEmpty()) {
            try {
                val json = JsonParser.parseString(actions)
                if (json.isJsonArray) {
                    val array = json.asJsonArray
                    // One bad element throws into the catch below. Buttons after it are skipped,
                    // and those already added stay.
                    for (i in array) {
                        val jsonObject = i.asJsonObject
                        val intent = root.report.getMainActivityIntent()
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        intent.data = Uri.parse(jsonObject["command"].asString)
                        intent.action = Intent.ACTION_VIEW
                        // Every button in one message uses the same request code, the hash of the
                        // whole actions string. The intents still differ when their command URIs
                        // differ, because data is part of intent matching.
                        val pendingIntent = PendingIntent.getActivity(
                            baseContext,
                            actions.hashCode(),
                            intent,
                            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
                        )
                        notificationBuilder.addAction(
                            0,
                            jsonObject["content_title"].asString,
                            pendingIntent)
                    }
                }
            } catch (ex: Throwable) {
                Logger2.error(ex)
            }
        }

        val notificationManager =
            baseContext.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // A fixed id, so each notification posted here replaces any earlier one posted with the
        // same id.
        notificationManager.notify(
            11031982,
            notificationBuilder.build()
        )
    }

    override fun onNewToken(token: String) {
        // The token is stored only when an AppRoot instance exists, but handlers are told either
        // way.
        AppRoot.getInstance()?.userSettings?.pushId = token

        for (listener in listeners) {
            listener.onNewToken(token)
        }
    }
}
