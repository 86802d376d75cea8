/*
 * Runs one-off application start work: it tags the log, enables WebView cookies, schedules a
 * background cache sweep ten seconds later, and on Android 8.0 and above registers the
 * notification channels the app posts to. Constants derives three of those channel ids from the
 * configured prefix on every read, so startup and posting code agree on them as long as the
 * configuration does. CacheCleanupTask is the scheduled sweep; each of its steps after the first
 * is isolated, so one failing cleanup does not stop the next.
 */
package app.downloads

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.webkit.CookieManager
import app.storage2.CacheCleaner
import app.di5.AppRoot
import app.logging.Logger2
import com.google.android.gms.common.GoogleApiAvailability
import com.evsanor.theborneopost.android.R
import java.util.Calendar
import app.download.DownloadNotifier

object AppStartup {

    /**
     * Expects the AppRoot to be ready, since everything inside the with block reads appContext,
     * generalInfo or appConfiguration from it.
     */
    @SuppressLint("InlinedApi")
    fun initialize(instance: AppRoot) {


        with(instance) {
            Logger2.logger.setTag(appContext.getString(R.string.app_name))

            Logger2.logger.info("Started version ${generalInfo.versionName}")

            // Cookie setup errors of any Throwable type are logged and do not abort the rest of
            // startup.
            try {
                val cm = CookieManager.getInstance()
                cm.setAcceptCookie(true)
                CookieManager.setAcceptFileSchemeCookies(true)

            } catch (e: Throwable) {
                Logger2.logger.error(e)
            }


            // initMainHandler must run before mainHandler is read. The cleanup waits 10000 ms and
            // is then handed to the shared executor, so the disk work runs off the main thread.
            MainThreadHandler.initMainHandler()
            MainThreadHandler.mainHandler.postDelayed({ TaskExecutor.commonExecutor.execute(CacheCleanupTask()) }, 10000)

            // Notification channels exist only from API 26; below that nothing here runs,
            // including the Play services default channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                val ctx = appContext

                // One badge setting applies to all four channels.
                val showBadgeForApp = AppRoot.getInstance().appConfiguration.oemBuildParams.showNotificationBadge

                val mNotificationManager = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
                if (mNotificationManager != null) {

                    // Each channel is created only when missing, so a channel from an earlier run
                    // keeps the settings it was created with; a later change to the badge flag,
                    // name or colour does not reach it here.
                    if (mNotificationManager.getNotificationChannel("com.evsanor.pressreader.android.channel") == null){
                        val channel = NotificationChannel("com.evsanor.pressreader.android.channel",
                            ctx.getString(R.string.general),
                            NotificationManager.IMPORTANCE_DEFAULT)
                        channel.enableLights(true)
                        channel.lightColor = ctx.getColor(R.color.pressreader_main_green)

                        channel.setShowBadge(showBadgeForApp)
                        mNotificationManager.createNotificationChannel(channel)
                    }

                    // The listen and download channels use low importance, while the general and
                    // breaking-news channels use default importance.
                    if (mNotificationManager.getNotificationChannel(Constants.LISTEN_ARTICLE_NOTIFICATION_CHANNEL_ID) == null){
                        val channel = NotificationChannel(Constants.LISTEN_ARTICLE_NOTIFICATION_CHANNEL_ID,
                            ctx.getString(R.string.btn_listen),
                            NotificationManager.IMPORTANCE_LOW)

                        channel.setShowBadge(showBadgeForApp)
                        mNotificationManager.createNotificationChannel(channel)
                    }

                    if (mNotificationManager.getNotificationChannel(Constants.DOWNLOAD_ISSUE_NOTIFICATION_CHANNEL_ID) == null){
                        val channel = NotificationChannel(Constants.DOWNLOAD_ISSUE_NOTIFICATION_CHANNEL_ID,
                            ctx.getString(R.string.btn_downloading),
                            NotificationManager.IMPORTANCE_LOW)
                        channel.setShowBadge(showBadgeForApp)

                        mNotificationManager.createNotificationChannel(channel)
                    }

                    if (mNotificationManager.getNotificationChannel(Constants.BREAKING_NEWS_NOTIFICATION_CHANNEL_ID) == null){
                        val channel = NotificationChannel(Constants.BREAKING_NEWS_NOTIFICATION_CHANNEL_ID,
                            ctx.getString(R.string.breaking_news),
                            NotificationManager.IMPORTANCE_DEFAULT)
                        channel.lightColor = ctx.getColor(R.color.pressreader_main_green)
                        channel.setShowBadge(showBadgeForApp)

                        mNotificationManager.createNotificationChannel(channel)
                    }

                }

                // Play services notifications go to the general channel
                val googleApiInstance = GoogleApiAvailability.getInstance()
                // This id literal must match the general channel created above and the channel
                // UserNotification.showNotification posts to.
                googleApiInstance.setDefaultNotificationChannelId(ctx, "com.evsanor.pressreader.android.channel")

            }

        }
    }

    /**
     * Cleans the cache directory through StorageUtils, removes files older than seven days from
     * the temp and store_thumbnail subdirectories, and clears stale files through CacheCleaner.
     */
    class CacheCleanupTask : TaskExecutor.CancellableTask() {
        override fun run() {
            // This first step is outside any try, so an exception here ends run before the later
            // cleanups.
            StorageUtils.deleteOldFiles(StorageUtils.getCacheDirectory())
            // Both Exception and Error are caught, so a failure in one directory does not skip the
            // remaining steps.
            try {
                val cal = Calendar.getInstance()
                // The cutoff is the current time moved back seven days, passed as epoch
                // milliseconds.
                cal.add(Calendar.DAY_OF_MONTH, -7)
                val tmpDir = StorageUtils.getSubDirectory("temp")
                CacheCleaner.deleteOlderThan(tmpDir, cal.timeInMillis)
            } catch (e: Exception) {
                Logger2.error(e)
            } catch (e: Error) {
                Logger2.error(e)
            }

            try {
                CacheCleaner.cleanStaleFiles()
            } catch (e: Exception) {
                Logger2.error(e)
            } catch (e: Error) {
                Logger2.error(e)
            }

            try {
                val cal = Calendar.getInstance()
                cal.add(Calendar.DAY_OF_MONTH, -7)
                val tmpDir = StorageUtils.getSubDirectory("store_thumbnail")
                CacheCleaner.deleteOlderThan(tmpDir, cal.timeInMillis)
            } catch (e: Exception) {
                Logger2.error(e)
            } catch (e: Error) {
                Logger2.error(e)
            }
        }
    }
}

/** The ids of the notification channels the app creates at start, after this build's channel prefix. */
object Constants {
    /**
     * Computed on every read from the configured channel prefix, so it follows the current
     * appConfiguration instead of a value fixed at class load.
     */
    val LISTEN_ARTICLE_NOTIFICATION_CHANNEL_ID: String
        get() = AppRoot.getInstance().appConfiguration.getChannelId() + ".listen"

    /** The channel the download progress is posted on. */
    val DOWNLOAD_ISSUE_NOTIFICATION_CHANNEL_ID: String
        get() = DownloadNotifier.channelIdSuffix(2)

    /**
     * Same pattern as the listen id, with the breaking_news suffix.
     */
    val BREAKING_NEWS_NOTIFICATION_CHANNEL_ID: String
        get() = AppRoot.getInstance().appConfiguration.getChannelId() + ".breaking_news"
}
