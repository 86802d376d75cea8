/*
 * Wraps a single untyped target and uses it in one of several roles, with each method casting
 * target to the type it needs. It is an AppManager for the on-disk cache directory and file
 * writing, a CancellableContinuation for the Retrofit callbacks, or a Lock for LockCapable.
 * Calling a method whose role does not match the target fails with ClassCastException. Cache file
 * names come from the companion helper, and writeToCache places its files under networkCacheDir.
 */
package app.netcache

import app.cacheprovider.AppManager
import app.locking.LockCapable
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

internal class NetworkCache(private val target: Any?) : Callback<Any?>, LockCapable {

    // Wraps a new ReentrantLock; the Int only selects this constructor.
    constructor(@Suppress("UNUSED_PARAMETER") variant: Int) : this(ReentrantLock())

companion object {
    @JvmStatic
    fun cacheFileName(articleId: String, handler: ArticleHandler, temp: Boolean): String {
        // Strips every run of non-word characters from the id before adding the handler's
        // extension, so "ab-12/c" becomes "lottie_cache_ab12c" followed by the temp or final
        // extension.
        return "lottie_cache_${articleId.replace(Regex("\\W+"), "")}${if (temp) handler.tempExtension() else handler.extension}"
    }
}

    val networkCacheDir: File
        get() {
            val am = target as AppManager
            var cache = File(am.context.cacheDir, "lottie_network_cache")
            // A plain file with the directory's name would block mkdirs, so it is removed first.
            if (cache.isFile) {
                cache.delete()
            }
            if (!cache.exists()) {
                cache.mkdirs()
            }
            return cache
        }

    @Throws(IOException::class)
    fun writeToCache(
        articleId: String,
        inputStream: InputStream,
        handler: ArticleHandler,
    ): File {
        val fileName: String = Companion.cacheFileName(articleId, handler, true)
        val cacheFile = File(networkCacheDir, fileName)

        val stream = inputStream
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(cacheFile)
            val ioBuffer = ByteArray(1024)
            var len: Int
            while (inputStream.read(ioBuffer).also { len = it } != -1) {
                fos.write(ioBuffer, 0, len)
            }
            fos.flush()

            return cacheFile
        } finally {
            // The nested finally closes the input stream even if closing the output stream throws.
            try {
                fos?.close()
            } finally {
                stream.close()
            }
        }

    }

    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
        val cont = target as CancellableContinuation<Any?>
        // Non-2xx responses resume the caller with an HttpException instead of a body.
        if (response.isSuccessful) {
            cont.resume(response.body())
        } else {
            cont.resumeWithException(HttpException(response))
        }
    }

    override fun onFailure(call: Call<Any?>, t: Throwable) {
        val cont = (target as CancellableContinuation<Any?>)
        val exception = t
        cont.resumeWithException(exception)
    }

    override fun lock() {
        (target as Lock).lock()
    }

    override fun unlock() {
        (target as Lock).unlock()
    }

}
