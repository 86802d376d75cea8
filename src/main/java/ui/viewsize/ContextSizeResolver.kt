package ui.viewsize

import android.content.Context
import kotlin.math.max

/**
 * A [SizeResolver] that calculates the size of the image to be the physical size of the longest edge of the screen
 * the app is currently displayed on.
 */
internal data class ContextSizeResolver(private val context: Context) : SizeResolver {

    override suspend fun awaitSize(): Size {
        val displayMetrics = context.resources.displayMetrics
        // Both dimensions take the longer side, so the size does not change between portrait and
        // landscape.
        val longestSide = Dimension.Pixels(max(displayMetrics.widthPixels, displayMetrics.heightPixels))
        return Size(longestSide, longestSide)
    }
}
