/*
 * Owns the preferences file where download tasks store resource versions, and starts those tasks
 * on the RxJava io scheduler. Only one subscription is tracked: each start disposes the previous
 * one before subscribing a new non-forced task, whose errors are logged with the class tag.
 */
package app.services.resources

import android.content.Context
import android.content.SharedPreferences
import app.config.DeviceIdentifier
import app.db2.NoOpRunnable
import com.evsanor.pressreader.android.core.ServiceManager
import io.reactivex.Completable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.internal.Lambda
import app.logging.Logger2

class ResourceManager(val context: Context, info: DeviceIdentifier, val serviceManager: ServiceManager) {

    val TAG = ResourceManager::class.java.simpleName
    val preferences: SharedPreferences =
        context.getSharedPreferences("resource_url_downloader_settings", Context.MODE_PRIVATE)
    /**
     * Stores the user agent details under LAST_TIME_CHECKED_VERSION, writing only when the stored
     * value differs.
     */
    init {
        val version = info.userAgentDetails
        if (preferences.getString("LAST_TIME_CHECKED_VERSION", "") != version) {
            preferences.edit().putString("LAST_TIME_CHECKED_VERSION", version).apply()
        }
    }

    var disposable: Disposable? = null

    fun startResourceDownload() {
        disposable?.let { it.dispose() }
        val downloadTask = ResourceDownloadTask(this, false)
        val observable = Completable.create(downloadTask).subscribeOn(Schedulers.io())
        // The error callback must be a Lambda that also implements Function1, because ResultMapper
        // casts it to one.
        val errorLogger = object : Lambda<Any?>(1), Function1<Any?, Any?> {
            override fun invoke(p1: Any?): Any? {
                val throwable = p1 as Throwable
                val logger = Logger2.logger
                logger.tag(this@ResourceManager.TAG)
                logger.error(throwable)
                return Unit
            }
        }
        val observer = observable.subscribe(NoOpRunnable(), ResultMapper(errorLogger))
        disposable = observer
    }

    /** Drops what the previous server gave: each resource's download URLs and its known version. */
    fun clearCache() {
        // Nothing downloads until URLs are queued again. After that, version "0" against a
        // pathPrefix such as "3" compares 0 < 3 and forces a download.
        for (resource in ResourceDownloader.RESOURCES.values) {
            synchronized(resource.queue) { resource.queue.clear() }
            resource.version = "0"
        }
    }
}
