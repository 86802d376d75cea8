package ui.viewsize

import android.view.View

/**
 * A [SizeResolver] that computes the size of the [view].
 */
internal data class ViewBoundSizeResolver<T : View>(
    override val view: T,
    private val subtractPadding: Boolean
) : ViewSizeResolver<T> {

    /**
     * Overrides the interface default of true with the constructor value.
     */
    override val isSubtractPaddingEnabled: Boolean get() = subtractPadding
}
