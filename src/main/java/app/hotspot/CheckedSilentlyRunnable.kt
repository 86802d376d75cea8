package app.hotspot

import android.sax.EndTextElementListener

/** Reads the call-interval (seconds) of a get-hotspot-status reply; a malformed value is ignored. */
class CheckedSilentlyRunnable(private val owner: HotspotManager) : EndTextElementListener {
    override fun end(body: String?) {
        body?.trim()?.toIntOrNull()?.let { owner.refreshIntervalMillis = it * 1000 }
    }
}
