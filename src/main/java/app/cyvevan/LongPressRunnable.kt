/*
 * Completes a press after its delay, calling onAction only if cancelPress reports that the press
 * was still active.
 */
package app.cyvevan

class LongPressRunnable(
    private val handler: InfoWindowHolder.PressableTouchListener
) : Runnable {
    override fun run() {
        if (handler.cancelPress()) {
            val touchedView = handler.view
            handler.onAction(handler.callback, touchedView)
        }
    }
}
