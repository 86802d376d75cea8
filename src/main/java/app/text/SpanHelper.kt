/*
 * Colours a whole string with one colour resource and returns a styled CharSequence.
 */
package app.text

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat

object SpanHelper {

    /** The whole text in the given colour resource. */
    @JvmStatic
    fun applyColor(context: Context, text: String, colorRes: Int): CharSequence =
        SpannableString(text).apply {
            // The span covers 0 to length and is exclusive at both ends, so text inserted later at
            // either edge is not coloured.
            setSpan(ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
}
