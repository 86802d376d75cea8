/*
 * Posts download notifications in two forms. showDownloadedIssue posts one notification per
 * finished issue, with a cover thumbnail and a wide picture loaded through Glide, and runs only
 * while the item's isNotificationPending flag is set; it clears that flag afterwards.
 * updateDownloadProgress keeps a single ongoing notification with id 101, whose builder is cached
 * in notificationBuilder between calls. On each call it sums the progress of the issues still
 * downloading, and it cancels the notification and drops the builder once none remain. Both paths
 * use channelIdSuffix to pick their channel.
 */
package app.download

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import timber.log.Timber
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import com.evsanor.theborneopost.android.R
import app.config.DisplayUtils
import app.di5.AppRoot
import imaging.CoverTransformation
import app.library.LibraryItem
import java.util.Locale

class DownloadNotifier {
    companion object {
        @JvmStatic
        fun channelIdSuffix(channelNumber: Int): String {
            // The configured channel id gets a suffix: 1 adds ".issue", 2 adds ".downloading" and
            // any other number adds ".default", so "X" with 2 becomes "X.downloading".
            return AppRoot.getInstance().appConfiguration.getChannelId() +
                when (channelNumber) {
                    1              -> ".issue"
                    2              -> ".downloading"
                    else           -> ".default"
                }
        }

        @JvmStatic
        fun showDownloadedIssue(context: Context, item: LibraryItem) {
            if (!item.isNotificationPending) {
                return
            }
            val settings = AppRoot.getInstance().getSettings()
            val ctx = AppRoot.getInstance().context

            val story = DeepLinkItem.MyLibrary(item.cid)
            val issueDate = item.getIssueInfo().formatDate(context.getString(R.string.date_format_1), Locale.getDefault())
            // The channel id given here is replaced later by setChannelId(channelIdSuffix(1)).
            val builder = settings.buildNotification(ctx, null, story, item.title, issueDate, "com.evsanor.pressreader.android.channel_download")

            // Any failure while loading images is only logged, and the notification is still
            // posted. If the thumbnail loaded but the picture failed, the large icon stays set
            // without the big picture style.
            try {
                val sizePx = DisplayUtils.toPx(64)
                // submit().get() blocks the calling thread until Glide delivers the bitmap.
                val bm: Bitmap = Glide.with(context).asBitmap().load(item.thumbnailFile).submit(sizePx, sizePx).get()
                builder.setLargeIcon(bm)

                val pictureWidth = DisplayUtils.toPx(450)
                val pictureUrl = item.createRequest(pictureWidth)
                // The height is half the width by integer division, so 900 px wide gives 450 px
                // high.
                val pictureHeight = pictureWidth / 2
                // TextUtils.isEmpty covers both null and "", and in either case the thumbnail file
                // is loaded instead of the URL.
                val picture: Bitmap = Glide.with(context).asBitmap().load(if (TextUtils.isEmpty(pictureUrl)) item.thumbnailFile else pictureUrl).apply(RequestOptions.bitmapTransform(CoverTransformation())).submit(pictureWidth, pictureHeight).get()
                val style = NotificationCompat.BigPictureStyle()
                style.bigPicture(picture)
                builder.setStyle(style)
            } catch (e: Throwable) {
                Timber.e(e)
            }

            val intent = AppRoot.getInstance().getReport().createIssueIntent((item))
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.action = Intent.ACTION_VIEW
            // Seeding the request code with the issue id hash gives each issue its own
            // PendingIntent. FLAG_ONE_SHOT lets it fire only once, and the same intent serves both
            // the action button and the tap.
            val contentIntent = PendingIntent.getActivity(context, item.issueId.hashCode(), intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
            builder.addAction(0, context.getString(R.string.menu_issue_open).uppercase(Locale.getDefault()), contentIntent)

            builder.setContentIntent(contentIntent)
            // The notification cancels itself on tap.
            builder.setAutoCancel(true)

            builder.setChannelId(channelIdSuffix(1))
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Using the same hash as the notification id means posting again for one issue
            // replaces its earlier notification.
            notificationManager.notify(item.issueId.hashCode(), builder.build())

            item.isNotificationPending = false
            item.isNotificationShown = false
        }
    }

    /**
     * The cached builder lets repeated progress calls update one notification in place. It is
     * reset to null when downloads finish, so the next download builds a fresh one.
     */
    @Volatile
    var notificationBuilder: NotificationCompat.Builder? = null

    // Shows one ongoing notification for all issues still downloading; removes it when none are left.
    @Synchronized
    fun updateDownloadProgress(context: Context) {
        try {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            if (notificationBuilder == null) {
                val intent = AppRoot.getInstance().getReport().createHomeIntent()
                intent.putExtra("openDeeplink", DeepLinkItem.MyLibrary())
                intent.action = "OPEN LIBRARY"
                // Request code 101 matches the notification id used by notify and cancel below.
                val contentIntent = PendingIntent.getActivity(context, 101, intent, PendingIntent.FLAG_IMMUTABLE)
                val hideContentIntent = AppRoot.getInstance().appConfiguration.downloadSettings.hideContentIntent

                val builder = NotificationCompat.Builder(context, "com.evsanor.pressreader.android.channel_download")
                builder.setContentTitle(context.getString(R.string.pr_downloading_notification_text))
                builder.setSmallIcon(android.R.drawable.stat_sys_download)
                // When hideContentIntent is true, tapping the notification does nothing.
                val finalContextIntent = if (hideContentIntent) null else contentIntent
                builder.setContentIntent(finalContextIntent)
                // The notification is ongoing and alerts only once.
                builder.setOngoing(true)
                builder.setOnlyAlertOnce(true)
                builder.setChannelId(channelIdSuffix(2))
                notificationBuilder = builder
            }
            var totalProgress = 0
            var progress = 0
            var totalItems = 0
            val sb = StringBuilder()
            val items = AppRoot.getInstance().getMedia().getItems()
            for (item in items) {
                // Only items that are syncing, not hidden and not yet downloaded are counted.
                if (item.isSyncing() && !item.isHidden && !item.isDownloaded()) {
                    if (totalItems > 0) {
                        sb.append(", ")
                    }
                    progress += item.progress.get()
                    // Each counted item adds 100 to the total. For example, items at 30 and 80
                    // give progress 110 of 200, text "A, B" and number 2.
                    totalProgress += 100
                    totalItems++
                    sb.append(item.title)
                }
            }
            // If every counted item reports 100, progress equals the total and the notification is
            // cancelled, just as when no items are counted.
            if (totalProgress > 0 && progress < totalProgress && totalItems > 0) {
                AppRoot.getInstance().errorReporter.onError(Throwable("totalProgress: $totalProgress, progress: $progress, totalItems: $totalItems, sb: $sb"))

                // Reading the volatile field once into a local keeps the null check and the
                // updates on the same builder.
                val current = notificationBuilder
                if (current != null) {
                    current.setProgress(totalProgress, progress, false)
                    current.setContentText(sb.toString())
                    current.setNumber(totalItems)
                }
                notificationManager?.notify(101, notificationBuilder?.build())
            } else {
                AppRoot.getInstance().errorReporter.onError(Throwable("totalProgress: $totalProgress, progress: $progress, totalItems: $totalItems, sb: $sb"))
                notificationBuilder = null
                notificationManager?.cancel(101)
            }
        } catch (e: NullPointerException) {
            Timber.e(e)
            AppRoot.getInstance().errorReporter.onError(e)
        }
    }
}
