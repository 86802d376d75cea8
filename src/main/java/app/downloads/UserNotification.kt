/*
 * Builds the app's user-facing alerts, status-bar notifications and progress dialogs.
 * createAlertDialog returns dialogs unshown; for a finishing activity it reports the call and
 * returns a dialog whose show does nothing, so callers can still call show. showNotification and
 * cancelNotification share one notification id, so each new simple notification replaces the
 * previous one and cancel removes it. buildNotification is also the shared builder for callers
 * that pass their own link, library target and channel.
 */
package app.downloads

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.ContextThemeWrapper
import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationCompat
import app.di5.AppRoot
import app.logging.Logger2
import app.router.Navigator
import androidx.core.content.res.ResourcesCompat
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import com.evsanor.theborneopost.android.R

object UserNotification {

    /**
     * -1 is the value createAlertDialog reads as no theme.
     */
    fun createDefaultAlertDialog(context: Context, title: String, message: String) =
        createAlertDialog(context, -1, title, message)

    fun createAlertDialog(
        context: Context,
        themeId: Int,
        title: String,
        message: String
    ): AlertDialog {

        // A context that is not inside an activity gives null, and the dialog is then built
        // normally.
        val activity = Navigator.ContextLookup.findActivity(context)
        if (activity != null && activity.isFinishing) {
            // The stack is gathered into the error message so the report shows which code tried to
            // show the dialog; frames are appended with no separator.
            val sb = StringBuilder("")
            var stack: Array<StackTraceElement>? = null
            try {
                stack = Thread.currentThread().stackTrace
            } catch (e: Exception) {
                Logger2.logger.error(e)
            }

            if (stack != null) {
                for (ste: StackTraceElement in stack) {
                    sb.append(
                        ste.className + " Method " + ste.methodName + " Line=" + ste.lineNumber
                    )
                }
            }
            val e = RuntimeException(
                "Trying to show alert withing closed activity. $title $message $context Stack: $sb"
            )
            Logger2.logger.error(e)
            AppRoot.getInstance().errorReporter.onError(e)
            // The activity is closing, so hand back a dialog that never shows
            return object : AlertDialog(context, 0){
                override fun show() {
                }
            }
        }
        val builder: AlertDialog.Builder = if (themeId != -1) {  AlertDialog.Builder(context, themeId)} else {  AlertDialog.Builder(context) }
        builder.setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.btn_ok) { dialog, _ -> dialog.dismiss() }

        // The dialog is created but not shown; the caller must call show.
        return builder.create()
    }

    fun showNotification(context: Context, title: String, message: String) {
        // Posts on the general channel that AppStartup creates; because the id is fixed, each call
        // replaces the previous notification.
        val mBuilder = buildNotification(context, null, null, title, message, "com.evsanor.pressreader.android.channel")
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        notificationManager.notify(11044, mBuilder.build())
    }

    fun buildNotification(
        context: Context, intentUri: Uri?, myLibrary: DeepLinkItem.MyLibrary?, title: String?,
        message: String, channelId: String
    ): NotificationCompat.Builder {
        var pendingIntent: PendingIntent? = null
        val notificationIntent = AppRoot.getInstance().navigation.getMainActivityIntent()
        // Assigning flags replaces any flags the intent already had. CLEAR_TOP brings an existing
        // main activity forward and clears the activities above it, and the link is delivered as
        // ACTION_VIEW data.
        notificationIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        notificationIntent.data = intentUri
        notificationIntent.action = Intent.ACTION_VIEW

        // Only https links on the two listed hosts get the branch extras, which ask for a new
        // session for that link.
        if (intentUri?.scheme != null && intentUri.authority != null && intentUri.scheme == "https" &&
            (intentUri.authority == "newsapp.example" ||
                intentUri.authority == "newsapp-alternate.example")
        ) {

            notificationIntent.putExtra("branch", intentUri)
            notificationIntent.putExtra("branch_force_new_session", true)
        }

        if (myLibrary != null) {
            notificationIntent.putExtra("openDeeplink", myLibrary)
        }

        // The request code keeps PendingIntents for different links apart, because otherwise one
        // with the same intent and code could be reused. With no uri and no library item the code
        // is 0, and sums of hashes can coincide.
        var uniqueHashCode = intentUri?.hashCode() ?: 0
        if (myLibrary != null) {
            uniqueHashCode += myLibrary.hashCode()
        }
        // FLAG_ONE_SHOT lets the intent be sent only once, and FLAG_IMMUTABLE stops its receiver
        // from filling in fields.
        pendingIntent =
            PendingIntent.getActivity(context, uniqueHashCode, notificationIntent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)

        // On API 26 and above, channelId must name an existing channel, such as those AppStartup
        // creates, or the notification is not shown.
        val builder = NotificationCompat.Builder(context.applicationContext, channelId)
        val bigTextStyle = NotificationCompat.BigTextStyle()

        bigTextStyle.setBuilder(builder)
        bigTextStyle.bigText(message)
        bigTextStyle.setBigContentTitle(title)

        val resources = context.resources

        val pressreaderGreen = ResourcesCompat.getColor(resources, R.color.pressreader_main_green, null)

        // setAutoCancel removes the notification when it is tapped; the big text style shows the
        // full message when the notification is expanded.
        builder.setContentTitle(title)
            .setSmallIcon(R.drawable.logo_statusbar)
            .setColor(pressreaderGreen)
            .setAutoCancel(true)
            .setContentText(message)
            .setStyle(bigTextStyle)
            .setContentIntent(pendingIntent)

        return builder
    }

    fun cancelNotification(context: Context) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(11044)
    }

    @SuppressLint("PrivateResource")
    fun createProgressDialog(
        context: Context, message: CharSequence?, isIndeterminate: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ): ProgressDialog {
        // On success the dialog is returned already shown with the info dialog theme. If anything
        // throws, a plain dialog is returned unshown, with no message, cancel listener or theme.
        var mProgressDialog: ProgressDialog
        try {
            val contextThemeWrapper = ContextThemeWrapper(context, R.style.Theme_Pressreader_Info_Dialog_Alert)

            mProgressDialog = ProgressDialog(contextThemeWrapper)
            mProgressDialog.setTitle("")
            mProgressDialog.setMessage(message)
            mProgressDialog.isIndeterminate = isIndeterminate
            mProgressDialog.setCancelable(true)
            mProgressDialog.setOnCancelListener(cancelListener)
            mProgressDialog.show()
        } catch (ex: Throwable) {
            Logger2.logger.error(ex)
            mProgressDialog = ProgressDialog(context)
        }

        return mProgressDialog
    }
}
