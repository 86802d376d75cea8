/*
 * Builds the span once over the given text; nothing keeps it up to date later.
 */
package spans

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/** The text as a Spanned, coloured over its whole length with the colour resource. */
fun asSpanned(context: Context, text: String, @ColorRes colorRes: Int): Spanned =
    SpannableString(text).apply {
        // With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either end is not coloured; empty text
        // gets a span from 0 to 0.
        setSpan(ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
