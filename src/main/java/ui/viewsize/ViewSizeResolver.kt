/*
 * Works out the target size of a view from its layout params, its current size and, optionally,
 * its padding. When either dimension is unknown, awaitSize suspends on a pre-draw listener
 * registered with the view tree observer. That listener is removed through
 * removePreDrawListenerSafely.
 */
package ui.viewsize

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import kotlinx.coroutines.suspendCancellableCoroutine

interface ViewSizeResolver<T : View> : SizeResolver {
    val view: T

    /**
     * Defaults to true, so implementers subtract padding unless they override this.
     */
    val isSubtractPaddingEnabled: Boolean
        get() = true

    /**
     * Returns at once when getSize() already has both dimensions. Otherwise it stays suspended
     * until the continuation given to PreDrawListener is resumed or cancelled.
     */
    override suspend fun awaitSize(): Size = this.getSize()
        ?: suspendCancellableCoroutine { continuation ->
            val viewTreeObserver = view.viewTreeObserver

            // Create a new OnPreDrawListener to watch for changes in the view tree.
            val preDrawListener = PreDrawListener(this, viewTreeObserver, continuation)
            viewTreeObserver.addOnPreDrawListener(preDrawListener)

            // The cancellation handler gets the same observer and listener, so the listener added
            // here can be removed again.
            continuation.invokeOnCancellation(CancellationHandler(this, viewTreeObserver, preDrawListener))
        }

    /**
     * layoutParams may be null. computeDimension then treats the width as MATCH_PARENT.
     */
    fun getWidth() = view.layoutParams?.width.computeDimension(
        viewSize = view.width,
        paddingSize = if (isSubtractPaddingEnabled) view.paddingLeft + view.paddingRight else 0
    )

    fun getHeight() = view.layoutParams?.height.computeDimension(
        viewSize = view.height,
        paddingSize = if (isSubtractPaddingEnabled) view.paddingTop + view.paddingBottom else 0
    )

    /**
     * Returns null if either dimension is unknown, so a Size is never half-filled.
     */
    fun getSize(): Size? {
        val width = getWidth() ?: return null
        val height = getHeight() ?: return null
        return Size(width, height)
    }

    /**
     * An observer captured earlier can stop being alive, and calling remove on a dead
     * ViewTreeObserver throws IllegalStateException. In that case the view's current observer is
     * used instead.
     */
    fun removePreDrawListenerSafely(observer: ViewTreeObserver, listener: ViewTreeObserver.OnPreDrawListener) {
        if (observer.isAlive) {
            observer.removeOnPreDrawListener(listener)
        } else {
            view.viewTreeObserver.removeOnPreDrawListener(listener)
        }
    }

    companion object {
        @JvmStatic
        fun Int?.computeDimension(
            viewSize: Int,
            paddingSize: Int
        ): Dimension? {
            return when (this) {
                // WRAP_CONTENT sets no bound, so the original image dimension is used.
                ViewGroup.LayoutParams.WRAP_CONTENT -> {
                    Dimension.Original
                }
                else -> {
                    // Null params count as MATCH_PARENT (-1). Example: a width of 300 with 20
                    // padding gives 280 px. MATCH_PARENT with 20 padding gives -21, so the
                    // measured view width is used instead: 500 - 20 = 480 px.
                    val targetSize = (this ?: ViewGroup.LayoutParams.MATCH_PARENT) - paddingSize
                    when {
                        targetSize > 0 -> Dimension.Pixels(targetSize)
                        // An unmeasured view (size 0), or one whose padding takes up all its
                        // space, yields null, and awaitSize then waits.
                        viewSize - paddingSize > 0 -> Dimension.Pixels(viewSize - paddingSize)
                        else -> null
                    }
                }
            }
        }
    }
}
