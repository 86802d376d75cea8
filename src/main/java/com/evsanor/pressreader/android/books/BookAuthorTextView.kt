/*
 * A text view for an author name that styles itself in every constructor. Each constructor calls
 * applyStyle after the superclass constructor, so its text appearance, colour, trailing arrow and
 * centred gravity replace any values for those properties given as XML attributes.
 */
package com.evsanor.pressreader.android.books

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.evsanor.theborneopost.android.R

class BookAuthorTextView: AppCompatTextView {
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
        // The colour set on the next line replaces any colour this appearance style carries,
        // because it is applied afterwards.
        setTextAppearance(R.style.BookDetails_Author_Title)
        setTextColor(ContextCompat.getColor(context, R.color.colorOnSecondary))
        // getDrawable can return null, and then nothing is tinted and null is passed on. That
        // leaves the end position empty rather than failing.
        val arrowDrawable = ContextCompat.getDrawable(context, R.drawable.ic_book_details_next)?.also {
            DrawableCompat.setTint(it, ContextCompat.getColor(context, R.color.colorOnSecondary))
        }
        // Intrinsic bounds size the arrow from the drawable itself, and only the right position is
        // filled.
        setCompoundDrawablesWithIntrinsicBounds(null,null,arrowDrawable,null)
        compoundDrawablePadding = context.resources.getDimensionPixelOffset(R.dimen.book_details_author_compound_drawable_padding)
        gravity = Gravity.CENTER
    }
}
