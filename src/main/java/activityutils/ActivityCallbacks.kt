/*
 * Holds a weakly keyed map of per-activity error counts, guarded by a lock on the map itself.
 */
package activityutils

import android.app.Activity
import java.util.WeakHashMap

/**
 * Error counts kept per activity and key (a null key counts the activity's errors as a whole).
 * The activities drop out with their screens.
 */
object ActivityCallbacks {
    private val errorCounts = WeakHashMap<Activity, MutableMap<String?, Int>>()

    /** Clears the activity's count under key; extra is not read. */
    @JvmStatic
    fun cleanErrorCount(activity: Activity, key: String?, extra: Any?) {
        synchronized(errorCounts) {
            // An activity with no counts, or a key it lacks, leaves the map unchanged.
            errorCounts[activity]?.remove(key)
        }
    }
}
