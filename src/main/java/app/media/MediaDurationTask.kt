/*
 * Polls the URL with HEAD requests until it reports a positive content length, then returns the
 * media duration in milliseconds from MediaMetadataRetriever, or null without that metadata.
 */
package app.media

import android.media.MediaMetadataRetriever
import java.net.HttpURLConnection
import java.net.URL
import java.util.HashMap
import java.util.concurrent.Callable

class MediaDurationTask(
    private val url:String

):Callable<Long?> {
    override fun call(): Long? {
        var waitMs = 1000L
        // Poll with a HEAD request until the resource reports a content length
        while (true){
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.requestMethod = "HEAD"
            // Non-200 responses count as not ready.
            val contentLength = if (connection.responseCode == HttpURLConnection.HTTP_OK ) {
                connection.contentLength
            } else {
                -1
            }
            if (contentLength > 0){
                break
            }
            // The wait doubles before the first sleep, so the waits run 2000, then 4000, then 5000
            // ms each round.
            waitMs = (waitMs * 2).coerceAtMost(5000)
            Thread.sleep(waitMs)
        }
        return  MediaMetadataRetriever().run {
            setDataSource(url, HashMap())
            extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong()
        }
    }

}
