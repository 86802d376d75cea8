/*
 * A clickable text span that paints its text in linkColor after the default ClickableSpan styling.
 */
package app.ui2

import android.content.res.ColorStateList
import android.text.TextPaint
import android.text.style.ClickableSpan

public abstract class ColoredClickableSpan : ClickableSpan() {

    var textColor: ColorStateList? = null
    var linkColor: Int = 0

    override fun updateDrawState(paint: TextPaint) {
        super.updateDrawState(paint)
        // Set after super, so it replaces the default link colour but keeps the underline; left at
        // 0, the text draws transparent.
        paint.color = linkColor
    }
}
