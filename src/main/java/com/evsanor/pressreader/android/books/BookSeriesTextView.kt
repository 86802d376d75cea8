/*
 * A text view for a series name that styles itself in every constructor, after the superclass has
 * applied any XML attributes. It matches the author label's text appearance and colour but tints
 * its trailing arrow with a separate colour resource and uses its own padding dimension.
 */
package com.evsanor.pressreader.android.books

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.evsanor.theborneopost.android.R

class BookSeriesTextView: AppCompatTextView {
    constructor(context: Context): super(context) {
        applyStyle()
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        applyStyle()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        applyStyle()
    }

    fun applyStyle() {
        // This reuses the author title appearance. The colour set next overrides any colour that
        // style carries.
        setTextAppearance(R.style.BookDetails_Author_Title)
        setTextColor(ContextCompat.getColor(context, R.color.colorOnSecondary))
        // The arrow's tint comes from a series-specific colour rather than the text colour. When
        // getDrawable returns null, there is nothing to tint and the end slot stays empty.
        val arrowDrawable = ContextCompat.getDrawable(context, R.drawable.ic_book_details_next)?.also {
            DrawableCompat.setTint(it, ContextCompat.getColor(context, R.color.book_details_series_compound_drawable))
        }
        // Intrinsic bounds size the arrow from the drawable, and only the right position is
        // filled.
        setCompoundDrawablesWithIntrinsicBounds(null,null,arrowDrawable,null)
        compoundDrawablePadding = context.resources.getDimensionPixelOffset(R.dimen.book_details_series_compound_drawable_padding)
        gravity = Gravity.CENTER
    }
}
