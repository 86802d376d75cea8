/*
 * Checks SyncTracker.isClockSkewed by storing a last-seen time later than now in the clock_tracker
 * preferences. Three days ahead counts as skewed and one hour ahead does not, so the tolerance
 * lies between the two.
 */
package app.downloads

import android.content.Context
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SyncTrackerTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    private fun lastSeen(millis: Long) =
        context.getSharedPreferences("clock_tracker", Context.MODE_PRIVATE).edit()
            .putLong("last_seen_time", millis).commit()

    @Test
    fun aClockSetBackByDaysIsSkewed() {
        // 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms, so the last-seen time is three days past now,
        // as if the clock had gone back.
        lastSeen(System.currentTimeMillis() + 3L * 24 * 60 * 60 * 1000)

        assertTrue(SyncTracker.isClockSkewed(context))
    }

    @Test
    fun aClockWithinTheToleranceIsNot() {
        // 60 × 60 × 1000 = 3,600,000 ms, one hour ahead.
        lastSeen(System.currentTimeMillis() + 60L * 60 * 1000)

        assertFalse(SyncTracker.isClockSkewed(context))
    }
}
