/*
 * Runs as the body of an RxJava Completable that refreshes cacheable resource bundles. While
 * holding a lock on the shared ResourceDownloader.RESOURCES map, it decides whether to use the
 * network and compares each resource's stored version with its pathPrefix. For outdated or missing
 * resources it walks a snapshot of the URL queue, fetches a zip over HTTP or from the packaged
 * assets, unzips it into the resource directory and records the new version in the manager's
 * preferences. Disposal is checked between resources, and the emitter is completed and disposed on
 * every exit.
 */
package app.services.resources

import android.text.TextUtils
import app.catalog2.BaseUrlLoader
import app.catalog2.ServiceUrls
import app.downloads.MainThreadHandler
import app.downloads.StorageUtils
import app.rx.RxExtensions
import util.IoUtils
import app.logging.Logger2
import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe
import java.io.File
import java.io.FileNotFoundException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

class ResourceDownloadTask(val manager: ResourceManager, val forceUpdate: Boolean) : CompletableOnSubscribe {
    override fun subscribe(subscriber: CompletableEmitter) {
        // Locking the shared map serializes overlapping tasks, so two tasks of this kind never
        // process resources at the same time.
        synchronized(ResourceDownloader.RESOURCES) {
            try {
                if (subscriber.isDisposed) return
                var useNetwork = false
                try {
                    // If loading the service URLs throws, useNetwork stays false and every
                    // resource is taken from the packaged assets instead.
                    useNetwork = BaseUrlLoader.loadServiceUrls(manager.context, forceUpdate)
                } catch (t: Throwable) {
                    Logger2.logger.error(t)
                }


                // A forced update skips the thumbnail URL request, and failures here are only
                // logged, so they cannot stop the resource pass.
                if (!forceUpdate) {
                    try {
                        val service = manager.serviceManager.currentService
                        if (service != null) {
                            RxExtensions.subscribeLoggedObservable(ServiceUrls.thumbnailUrls(service))
                        }
                    } catch (t: Throwable) {
                        Logger2.logger.error(t)
                    }

                }

                if (subscriber.isDisposed) return
                for (resourceDownloader in ResourceDownloader.RESOURCES.values) {
                    if (subscriber.isDisposed) return
                    if (!resourceDownloader.isCacheable) continue
                    // Compare the dotted version numbers part by part
                    val version = resourceDownloader.version
                    val pathPrefix = resourceDownloader.pathPrefix
                    var newerVersionAvailable = false
                    // Equal strings, ignoring case, skip the loop. Otherwise missing or empty
                    // parts count as 0, unparsable parts are reported and count as 0, and the
                    // first differing part decides. For example, "1.10" against "1.9" gives 10 vs
                    // 9, so nothing newer. "0" against "2.1" gives 0 vs 2, so newer. "1.2" against
                    // "1.2.0" never differs.
                    if (!version.equals(pathPrefix, ignoreCase = true)) {
                        val versionParts = version.split(".")
                        val pathPrefixParts = pathPrefix.split(".")
                        for (i in 0 until Math.max(versionParts.size, pathPrefixParts.size)) {
                            val currentNumber = if (i < versionParts.size && !TextUtils.isEmpty(versionParts[i])) {
                                try {
                                    Integer.parseInt(versionParts[i])
                                } catch (e: NumberFormatException) {
                                    Logger2.report(e)
                                    0
                                }
                            } else {
                                0
                            }
                            val availableNumber = if (i < pathPrefixParts.size && !TextUtils.isEmpty(pathPrefixParts[i])) {
                                try {
                                    Integer.parseInt(pathPrefixParts[i])
                                } catch (e: NumberFormatException) {
                                    Logger2.report(e)
                                    0
                                }
                            } else {
                                0
                            }
                            if (currentNumber != availableNumber) {
                                newerVersionAvailable = currentNumber < availableNumber
                                break
                            }
                        }
                    }
                    // A resource is fetched only when a newer version is offered or it has not
                    // been downloaded yet.
                    if (!newerVersionAvailable && resourceDownloader.isDownloaded) {
                        // no need to download
                        continue
                    }
                    // Copying the queue under its own lock lets the loop iterate a snapshot while
                    // other threads change the queue.
                    val urls = synchronized(resourceDownloader.queue) {
                        ArrayList(
                            resourceDownloader.queue
                        )
                    }
                    for (url in urls) {
                        if (TextUtils.isEmpty(url)) continue
                        var zipFileInputStream: InputStream? = null
                        var connection: HttpURLConnection? = null
                        var responseCode = 0
                        // With the network, only an HTTP 200 response is accepted below. Without
                        // it, the asset resources/<last path segment of the URL> replaces the
                        // download.
                        if (useNetwork) {
                            connection = URL(url).openConnection() as HttpURLConnection
                            responseCode = connection.responseCode

                        } else {

                            val file = File(URL(url).file)
                            try {
                                zipFileInputStream =
                                    manager.context.assets.open("resources/${file.name}")
                            } catch (fnf: FileNotFoundException) {
                                Logger2.logger.warn("Unable to find $file")
                            } catch (t: Throwable) {
                                Logger2.logger.error(t)
                            }

                        }

                        // Neither a 200 response nor an asset stream was obtained, so the next URL
                        // is tried.
                        if (responseCode != HttpURLConnection.HTTP_OK && zipFileInputStream == null) {
                            continue
                        }

                        // The temp file lives in the temp storage subdirectory and is deleted in
                        // the finally block whether or not unzipping succeeds.
                        val zipFile = File.createTempFile(
                            resourceDownloader.name,
                            "zip",
                            StorageUtils.getSubDirectory("temp")
                        )
                        try {
                            // A non-null connection means the network branch ran, and its stream
                            // and connection are closed right after copying.
                            if (null != connection) {
                                val inputStream = connection.inputStream
                                try {
                                    IoUtils.copyToFile(inputStream, zipFile.absolutePath)
                                } finally {
                                    IoUtils.closeQuietly(inputStream)
                                    connection.disconnect()
                                }
                            } else {
                                IoUtils.copyToFile(zipFileInputStream, zipFile.absolutePath)
                            }
                            IoUtils.unzipFile(
                                zipFile,
                                resourceDownloader.directory,
                                ArrayList()
                            )
                        } catch (t: Throwable) {
                            // A failed copy or unzip moves on to the next URL without recording a
                            // version.
                            Logger2.logger.error(t)
                            continue
                        } finally {
                            IoUtils.closeQuietly(zipFileInputStream)
                            zipFile.delete()
                        }
                        // After either of these two resources changes, a WebViewCacheClearer is
                        // posted to the main thread, with initMainHandler called before
                        // mainHandler is used.
                        when(resourceDownloader.name){
                            "dialogs", "online-view-files" -> {
                                MainThreadHandler.initMainHandler()
                                MainThreadHandler.mainHandler.post(WebViewCacheClearer())
                            }

                        }
                        // The pathPrefix becomes the version in memory and in preferences keyed by
                        // resource name, so the next comparison finds them equal, and break keeps
                        // the first successful URL.
                        resourceDownloader.version = resourceDownloader.pathPrefix
                        manager.preferences.edit()
                            .putString(resourceDownloader.name, resourceDownloader.version)
                            .apply()
                        break
                    }
                }
            } catch (t: Throwable) {
                // Any other failure is logged under a fixed tag and forwarded as an error unless
                // the subscriber is already disposed.
                val logger = Logger2.logger
                logger.tag("ResourceUrlDownloader")
                logger.error(t)
                if (!subscriber.isDisposed) subscriber.onError(t)
            } finally {
                // This finally block also runs after the early returns on disposal.
                subscriber.onComplete()
                (subscriber as io.reactivex.disposables.Disposable).dispose()
            }
        }
    }

}
