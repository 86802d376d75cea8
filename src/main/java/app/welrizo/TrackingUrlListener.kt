/*
 * Copies the url element's text into trackingUrl, and null text throws NullPointerException.
 */
package app.welrizo

import android.sax.EndTextElementListener

internal class TrackingUrlListener(private val result: WelriZoConfig) : EndTextElementListener {
    override fun end(body: String?) {
        result.trackingUrl = body!!
    }
}
