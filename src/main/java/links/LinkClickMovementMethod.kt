/*
 * onTouchEvent intercepts a finger-up only while a handler is set. It maps the touch to a text
 * offset, takes the first URLSpan there, clears the selection and passes the url to every handler
 * that is set. With no layout, no span, or any other action, it falls back to LinkMovementMethod.
 */
package links

import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView
import app.paymentflow.PaymentOptionsAdapter

/**
 * Hands a tapped link's url to [listener] (or [clickHandler]) instead of opening it; with neither
 * set the link opens as usual.
 */
class LinkClickMovementMethod : LinkMovementMethod() {

    interface Listener {
        fun onLinkSelected(url: String)
    }

    @JvmField
    var listener: Listener? = null

    var clickHandler: PaymentOptionsAdapter.Listener? = null

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        if (event.action != MotionEvent.ACTION_UP || (listener == null && clickHandler == null)) {
            return super.onTouchEvent(widget, buffer, event)
        }
        val layout = widget.layout ?: return super.onTouchEvent(widget, buffer, event)
        // Example: a tap at view x 40, with 16 left padding and no scroll, lands at x 24 in the
        // text layout.
        val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
        val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
        val offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x.toFloat())
        val span = buffer.getSpans(offset, offset, URLSpan::class.java).firstOrNull()
            ?: return super.onTouchEvent(widget, buffer, event)
        Selection.removeSelection(buffer)
        listener?.onLinkSelected(span.url)
        clickHandler?.onAction(span.url)
        return true
    }
}
