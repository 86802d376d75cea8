/*
 * Sets downloadTrackEnable to true only for text equal to "true" ignoring case, while null gives
 * false.
 */
package app.welrizo

import android.sax.EndTextElementListener

internal class DownloadTrackListener(private val result: WelriZoConfig) : EndTextElementListener {
    override fun end(body: String?) {
        result.downloadTrackEnable = body.toBoolean()
    }
}
