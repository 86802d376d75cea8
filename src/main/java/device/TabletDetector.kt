/*
 * Masks the size bits out of screenLayout; LARGE and XLARGE are the two size constants at or above
 * LARGE, so both count.
 */
package device

import android.content.Context
import android.content.res.Configuration

object TabletDetector {
    /** A large or extra large screen counts as a tablet. */
    @JvmStatic
    fun isTablet(context: Context): Boolean {
        val size = context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }
}
