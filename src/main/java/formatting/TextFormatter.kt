/*
 * Wraps text in a span that draws all of it in one colour.
 */
package formatting

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

object TextFormatter {
    /** The text drawn in the given colour. */
    @JvmStatic
    fun format(context: Context, text: String, @ColorRes colorRes: Int): CharSequence =
        SpannableString(text).apply {
            // The span runs from 0 to the full length. Exclusive ends keep text added later at
            // either edge uncoloured.
            setSpan(ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
}
