/*
 * Returns the font resource as a Typeface, or Typeface.SERIF when ResourcesCompat yields null or
 * throws Resources.NotFoundException; any other exception still reaches the caller.
 */
package app.fonts

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat

/**
 * Loads a font resource; a font that cannot be loaded falls back to the system serif face.
 */
object FontLoader {
    @JvmStatic
    fun load(context: Context, resId: Int): Typeface =
        try {
            ResourcesCompat.getFont(context, resId) ?: Typeface.SERIF
        } catch (e: Resources.NotFoundException) {
            Typeface.SERIF
        }
}
