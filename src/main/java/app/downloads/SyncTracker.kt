/*
 * isClockSkewed keeps the latest seen time in private preferences and only ever moves it forward.
 * sync runs an action only when that check passes, and ignores router and item.
 */
package app.downloads

import android.content.Context

/**
 * Watches the device clock for being set back, which would keep expired library issues readable:
 * it remembers the latest time it has seen, and a clock that reads clearly earlier than that is
 * skewed.
 */
object SyncTracker {
    private const val PREFS = "clock_tracker"
    private const val LAST_SEEN = "last_seen_time"

    /** How far the clock may go back (time zone and network time corrections) before it counts. */
    private const val TOLERANCE_MS = 24L * 60 * 60 * 1000

    @JvmStatic
    fun isClockSkewed(context: Context): Boolean {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val now = System.currentTimeMillis()
        val lastSeen = prefs.getLong(LAST_SEEN, 0L)
        // Suppose the last seen time is 10:00 on day 2. A reading of 09:00 that day is within the
        // tolerance, but 08:00 on day 0 is skewed. A skewed reading leaves the stored time
        // unchanged, so the check stays true until the clock is back within a day of it.
        if (now + TOLERANCE_MS < lastSeen) {
            return true
        }
        if (now > lastSeen) {
            prefs.edit().putLong(LAST_SEEN, now).apply()
        }
        return false
    }

    /** Runs the opening action unless the clock was set back, which would let an expired issue be read. */
    @JvmStatic
    fun sync(context: Context, router: Any?, item: Any?, action: () -> Any?) {
        if (!isClockSkewed(context)) {
            action()
        }
    }
}
