/*
 * Glide fetcher that downloads a stream over HTTP once an Rx Single supplies the URL. loadData
 * maps the Single's string through a connection step, subscribes an observer and keeps it so
 * cancel and cleanup can dispose it. The connection and stream fields are written by that step and
 * released by cleanup. LoadCallback turns the observer's value-or-error pair into Glide's ready or
 * failed call.
 */
package app.remote

import android.text.TextUtils
import io.reactivex.Single
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.HttpException
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.util.ContentLengthInputStream
import io.reactivex.internal.disposables.DisposableHelper
import io.reactivex.internal.observers.BiConsumerSingleObserver
import io.reactivex.internal.operators.single.SingleMap
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

class HttpUrlFetcher(private val model: RxUrlLoadModel) : DataFetcher<InputStream> {
    /**
     * Set only after subscribe returns; cancel and cleanup dispose it when present.
     */
    private var disposable: BiConsumerSingleObserver<InputStream?>? = null

    private var connection: HttpURLConnection? = null
    private var stream: InputStream? = null

    /**
     * Checked once after connect; when set, the mapping step yields no stream.
     */
    private var isCancelled = false

    override fun getDataClass(): Class<InputStream> = InputStream::class.java

    /**
     * Disposes the subscription first, then disconnects and closes the stream, clearing both
     * fields so a second call does nothing more.
     */
    override fun cleanup() {
        disposable?.let { DisposableHelper.dispose(it) }
        connection?.disconnect()
        connection = null
        stream?.let {
            try {
                it.close()
            } catch (e: IOException) {
                timber.log.Timber.e(e)
            }
        }
        stream = null
    }

    override fun cancel() {
        // The flag also covers the window before disposable is assigned.
        isCancelled = true
        disposable?.let { DisposableHelper.dispose(it) }
    }

    override fun getDataSource(): DataSource = DataSource.REMOTE

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
        // RxJava rejects a null mapper result as an error, so a cancelled load ends in
        // onLoadFailed rather than onDataReady.
        val mapped: Single<InputStream?> = SingleMap(model.source) { url: String ->
            URL(url).run {
                connection = openConnection() as HttpURLConnection
                // stays null when the load was cancelled before the response was checked
                var result: InputStream? = null
                connection?.apply {
                    // Both timeouts are 30 * 1000 = 30000 ms, that is 30 seconds.
                    connectTimeout = 30 * 1000
                    readTimeout = 30 * 1000
                    useCaches = false
                    doInput = true
                    instanceFollowRedirects = true
                    connect()

                    // Kept in the field so cleanup closes it even when the load is cancelled or
                    // fails afterwards.
                    stream = inputStream

                    if (!isCancelled) {
                        val responseCode = responseCode
                        if (responseCode == 200) {
                            // Content-Length counts encoded bytes, so the length-checking wrapper
                            // is used only when the body has no content encoding.
                            if (TextUtils.isEmpty(contentEncoding)) {
                                val contentLength = contentLength
                                result = ContentLengthInputStream.obtain(inputStream, contentLength.toLong())
                            } else {
                                result = inputStream
                            }
                        } else {
                            // Any code other than 200, such as 404 or an unfollowed redirect,
                            // becomes an HttpException that reaches onLoadFailed through the
                            // observer.
                            throw HttpException(responseMessage, responseCode)
                        }
                    }
                } ?: throw IOException("loadDataWithRedirects: connection is null")
                result
            }
        }
        // The observer calls LoadCallback with (stream, null) on success or (null, error) on
        // failure.
        val observer = BiConsumerSingleObserver<InputStream?>(LoadCallback(callback))
        mapped.subscribe(observer)
        disposable = observer
    }

    class LoadCallback(private val callback: DataFetcher.DataCallback<in InputStream>) : ((InputStream?, Throwable?) -> Unit) {
        override fun invoke(stream: InputStream?, e: Throwable?) {
            // A null stream is treated as failure; the throwable is wrapped so Glide receives an
            // Exception.
            if (stream != null) callback.onDataReady(stream) else callback.onLoadFailed(Exception(e))
        }
    }
}
