/*
 * Draws a link like URLSpan but without the underline. removeUnderline swaps each URLSpan of a
 * text for one of these over the same range.
 */
package com.evsanor.pressreader.android.view

import android.text.Spannable
import android.text.TextPaint
import android.text.style.URLSpan

/** A link that is drawn without an underline. */
class URLSpanNoUnderline(url: String?) : URLSpan(url) {

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // The superclass sets the link colour and the underline; turning the underline off
        // afterwards keeps the colour.
        ds.isUnderlineText = false
    }

    companion object {
        /** Replaces every link of the text by the same link without an underline. */
        @JvmStatic
        fun removeUnderline(text: Spannable) {
            // getSpans returns an array, so removing and adding spans inside the loop does not
            // disturb it.
            for (span in text.getSpans(0, text.length, URLSpan::class.java)) {
                val start = text.getSpanStart(span)
                val end = text.getSpanEnd(span)
                text.removeSpan(span)
                text.setSpan(URLSpanNoUnderline(span.url), start, end, 0)
            }
        }
    }
}
