/*
 * Builds and launches a feedback email intent. The caller's LogResult variant decides the log line
 * in the body and whether a file is attached. Device info, the configured feedback address and
 * activation identifiers from every registered service fill the subject and body. A launch failure
 * is logged and shown as a toast instead of being thrown.
 */
package app.feedback

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.widget.Toast
import app.di5.AppRoot
import com.evsanor.theborneopost.android.R
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter

object FeedbackMailer {

    /**
     * Outcome of log collection: each variant maps to one body text, and only a file result can
     * add an attachment.
     */
    sealed class LogResult {
        class LogFileResult(val file: File) : LogResult()
        class LogErrorResult(val throwable: Throwable) : LogResult()
        object LogRefusedResult : LogResult()
        class LogUrlResult(val url: String) : LogResult()
    }

    fun sendFeedbackEmail(context: Context, result: LogResult) {
        val deviceInfo = AppRoot.getInstance().generalInfo
        val appConfig = AppRoot.getInstance().appConfiguration
        val serviceManager = AppRoot.getInstance().serviceManager
        val activations = ArrayList<String>()

        // Each service contributes its activation id, or its user name when the id is empty;
        // services with neither are left out.
        for(service in serviceManager.getServices()) {
            var token = service.getActivationId()
            if (TextUtils.isEmpty(token)) {
                service.userName?.let {
                    token = it
                }
            }
            if (!TextUtils.isEmpty(token)) {
                activations.add(token)
            }
        }

        val emailIntent = Intent(Intent.ACTION_SEND)
        val uriIntent = Intent(Intent.ACTION_SENDTO)
        uriIntent.data = Uri.parse("mailto:")
        // The mailto selector limits resolution to email apps, while the send intent keeps its
        // extras and attachment.
        emailIntent.selector = uriIntent
        // The new-task flag lets this start from a context that is not an activity.
        emailIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(appConfig.settingsOption.prefFeedbackEmail))
        emailIntent.putExtra(Intent.EXTRA_SUBJECT
                , context.getString(
                R.string.pref_feedback_subject
                , context.getString(R.string.app_name)
                , deviceInfo!!.versionName
                , (activations).joinToString()))

        val logText = when (result) {
            is LogResult.LogUrlResult -> result.url
            is LogResult.LogErrorResult -> {
                // Writes the stack trace into a string so it can go into the body as text.
                val sw = StringWriter()
                val pw = PrintWriter(sw)
                result.throwable.printStackTrace(pw)
                pw.flush()
                sw.toString()
            }
            is LogResult.LogFileResult -> "Logs attached as file"
            is LogResult.LogRefusedResult -> "Refused to provide logs"
        }

        emailIntent.putExtra(Intent.EXTRA_TEXT,
                """
            ${context.getString(R.string.pref_feedback_moto)}
            
            ---
            Technical Log files: $logText
            Model: ${deviceInfo.manufacturer} ${deviceInfo.model}
            Android Version: ${Build.VERSION.RELEASE}
            Device ID: ${deviceInfo.deviceId}
            Application version: ${deviceInfo.packageName} ${deviceInfo.versionName}
            Activation: $activations
            ---
        """.trimIndent()
        )

        if (result is LogResult.LogFileResult && result.file.exists()) {
            try {
                val file = result.file
                // The package name serves as the FileProvider authority. A file outside the
                // configured paths throws IllegalArgumentException, which is logged, and the email
                // is then sent without an attachment.
                val uri = androidx.core.content.FileProvider.getUriForFile(context, deviceInfo.packageName, file)
                emailIntent.putExtra(Intent.EXTRA_STREAM, uri)
                emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                emailIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            } catch (e: IllegalArgumentException) {
                timber.log.Timber.e(e)
            }

        }

        try {
            context.startActivity(emailIntent)
        } catch (e: ActivityNotFoundException) {
            timber.log.Timber.e(e)
            Toast.makeText(context,
                    context.getString(R.string.dlg_no_email_client),
                    Toast.LENGTH_SHORT)
                    .show()
        }

    }
}
