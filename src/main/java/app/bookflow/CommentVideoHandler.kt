/*
 * Fills three unrelated callback roles, chosen by how the object is used. As a Play services Task
 * continuation it logs whether a Crashlytics report was enqueued and deletes the report file. As
 * an Rx consumer, kind chooses between posting a video comment for an AddCommentView and resetting
 * a MyLibraryController. As a menu view binder it wires the font size controls of a
 * FontSettingFragment. Each role casts target to the type it needs, so a target of the wrong type
 * for a role fails with ClassCastException only when that role is called. Only accept reads kind.
 */
package app.bookflow

import android.util.Log
import android.view.View
import android.widget.SeekBar
import app.menu.MenuItem2
import io.reactivex.android.schedulers.AndroidSchedulers
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView
import com.evsanor.theborneopost.android.R
import app.comments.UploadErrorConsumer
import commentvideo.VideoCommentResultConsumer
import app.di5.AppRoot
import app.settingsui.FontSettingFragment
import app.settingsui.ViewClickListener
import fontsize.IncreaseClickListener
import io.reactivex.functions.Consumer
import java.io.File
import java.net.URLEncoder
import video.VideoParser

class CommentVideoHandler(private val kind: Int, private val target: Any) : Consumer<Any?>, com.google.android.gms.tasks.Continuation<Any, Any>, MenuItem2.ViewBinder {
    override fun then(task: com.google.android.gms.tasks.Task<Any>): Any {
        // The continuation returns true only when the task succeeded; whether the file was deleted
        // is logged but does not change the result.
        val success = if (task.isSuccessful) {
            val report = task.result as com.google.firebase.crashlytics.internal.common.CrashlyticsReportWithSessionId
            com.google.firebase.crashlytics.internal.Logger.getLogger().d("Crashlytics report successfully enqueued to DataTransport: " + report.sessionId)
            val reportFile: File = report.reportFile
            if (reportFile.delete()) {
                com.google.firebase.crashlytics.internal.Logger.getLogger().d("Deleted report file: " + reportFile.path)
            } else {
                com.google.firebase.crashlytics.internal.Logger.getLogger().w("Crashlytics could not delete report file: " + reportFile.path, null)
            }
            true
        } else {
            Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport", task.exception)
            false
        }
        return success
    }

    override fun accept(value: Any?) {
        // Any nonzero kind takes the video comment path; zero resets the library controller.
        if (kind != 0) {
            val videoUrl = value as String
            val view = target as AddCommentView
            // Message code 200004 is posted to the view's handler before the video URL is parsed
            // and the request is built.
            view.handler.sendEmptyMessage(200004)
            val service: Service? = view.commentsThread.service
            val video = VideoParser.parse(videoUrl)
            // Each field is URL-encoded as UTF-8 to match the content type set below; for example,
            // an ampersand inside the video URL becomes %26, so it cannot split the form body.
            val postData = "videoUrl=" + URLEncoder.encode(videoUrl, "UTF-8") +
                    "&videoId=" + URLEncoder.encode(video.id.toString(), "UTF-8") +
                    "&videoMetaType=" + URLEncoder.encode(video.metaType.toString(), "UTF-8") +
                    "&previewUrl=" + URLEncoder.encode(video.previewUrl.toString(), "UTF-8")
            val request = RestRequest(service, "social/addcommentvideo")
            request.contentType = "application/x-www-form-urlencoded; charset=UTF-8"
            request.postData = postData
            // The result is observed on the main thread, where the success and error consumers
            // that were given the view run. The subscription is added to the view's disposables so
            // it is held together with the view's other subscriptions.
            val subscription = request.execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(VideoCommentResultConsumer(view, videoUrl), UploadErrorConsumer(view))
            view.disposables.add(subscription)
        } else {
            val controller = target as MyLibraryController
            // A failure while resetting is logged and swallowed, so the Rx stream that calls
            // accept never sees it as an error.
            try {
                controller.resetMyLibraryControllerIfClosed()
            } catch (e: Throwable) {
                timber.log.Timber.e(e)
            }
        }
    }

    override fun bind(view: View) {
        val controller = target as FontSettingFragment
        val bar = view.findViewById<SeekBar>(R.id.am_font_current)
        // The listeners are attached before progress is set at the end, so setting progress also
        // reaches the seek listener whenever the value changes.
        bar.setOnSeekBarChangeListener(FontSettingFragment.FontSizeSeekListener(bar, controller))
        view.findViewById<View>(R.id.am_font_increase).setOnClickListener(IncreaseClickListener(bar))
        view.findViewById<View>(R.id.am_font_decrease).setOnClickListener(ViewClickListener(0, bar))
        // The bar's middle position stands for the default font size
        val middle = (bar.max + 1) / 2
        bar.progress = AppRoot.getInstance().userSettings.textViewScale + middle
    }
}
