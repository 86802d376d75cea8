/*
 * Serves as an RxJava mapper or consumer over an untyped context. Mapping, and consumer codes 1
 * and 2, call the context as a function. Any other consumer code treats the context as a
 * DownloadService. It then posts a high-priority notification that an auto-downloaded issue is
 * ready, unless the app mode suppresses notifications.
 */
package app.media.browse

import android.app.NotificationManager
import android.content.Context
import com.evsanor.pressreader.android.core.downloading.DownloadService
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import com.evsanor.theborneopost.android.R
import app.di5.AppRoot
import app.download.IssueWrapper
import androidx.core.app.NotificationCompat
import io.reactivex.functions.Consumer as ValueConsumer
import io.reactivex.functions.Function as ValueMapper
import java.util.Locale

class ResultConsumer(@JvmField val type:Int, @JvmField val context: Any) : ValueMapper<Any?, Any>, ValueConsumer<Any?> {
    override fun apply(t: Any): Any {
        val c = context as Function1<Any?,Any?>
        // A non-list result throws ClassCastException.
        return c.invoke(t) as List<*>
    }

    override fun accept(t: Any?) {
        when (type) {
            1 -> {
                val c = context as Function1<Any?,Unit>
                c.invoke(t)
            }

            // Behaves exactly like code 1.
            2 -> {
                val c = context as Function1<Any?,Unit>
                c.invoke(t)
            }

            else -> (context as DownloadService).run{
                val item = (t as IssueWrapper).item
                val sett = AppRoot.getInstance().appConfiguration
                // When the mode suppresses notifications, the issue is still consumed but nothing
                // is shown.
                if (!sett.appMode.suppressNotifications ) {
                    // The notification opens the library entry for the issue's cid. Its title
                    // names the issue, and its text is the issue date formatted with a resource
                    // pattern in the default locale.
                    with(AppRoot.getInstance().settings.buildNotification(AppRoot.getInstance().appContext,
                            null, DeepLinkItem.MyLibrary(item.cid),
                            baseContext.getString(R.string.auto_download_issue_available, item.title),
                            item.getIssueInfo().formatDate(baseContext.getString(R.string.date_format_1), Locale.getDefault()),
                            "com.evsanor.pressreader.android.channel_download")) {
                        // Auto-cancel clears it on tap. The id passed to notify below is the issue
                        // id's hash, so a later notice for the same issue replaces this one rather
                        // than stacking.
                        setAutoCancel(true)
                        setPriority(NotificationCompat.PRIORITY_HIGH)
                        (baseContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                                .notify(item.issueId.hashCode(), build())
                    }
                }

            }
        }
    }
}
