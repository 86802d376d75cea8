/*
 * RxJava consumer whose behaviour depends on an integer tag. Tag 0 relayouts and redraws the
 * viewer's render view when a true ready flag arrives. Any other tag passes the value to the
 * wrapped function.
 */
package app.calrilor.handlers

import com.evsanor.pressreader.android.CalriLor

class SwitchConsumer(private val handlerType: Int, private val wrappedFunction: Any) : io.reactivex.functions.Consumer<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun accept(o: Any?) {
        // 0 expects a Boolean and a CalriLor; any other value expects a one-argument
        // function. A mismatch throws ClassCastException.
        when (handlerType) {
            0 -> {
                val ready = o as Boolean
                val view = wrappedFunction as CalriLor
                // Only a true flag with a loaded library item triggers the relayout. updateLayout
                // runs first, so the redraw queued by postInvalidate uses the new layout.
                if (ready && view.libraryItem != null) {
                    val renderView = view.renderView
                    if (renderView != null) {
                        renderView.displayBox.updateLayout()
                        view.renderView.postInvalidate()
                    }
                }
            }
            else -> {
                (wrappedFunction as (Any?) -> Any?).invoke(o)
            }
        }
    }
}
