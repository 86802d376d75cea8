/*
 * Stores the threshold element's minutes as milliseconds, so text "5" becomes 300000; non-numeric
 * text throws.
 */
package app.welrizo

import android.sax.EndTextElementListener

internal class ReadThresholdListener(private val result: WelriZoConfig) : EndTextElementListener {
    override fun end(body: String?) {
        result.readTrackThreshold = body!!.toInt() * 60 * 1000 // minutes to milliseconds
    }
}
