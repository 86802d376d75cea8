/*
 * A text view for a genre label that gives itself symmetric padding, a background drawable and a
 * text appearance in every constructor. Because this runs after the superclass constructor, it
 * overrides the same properties set in XML.
 */
package com.evsanor.pressreader.android.books

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.evsanor.theborneopost.android.R

class BookCategoryTextView : AppCompatTextView {
    constructor(context: Context) : super(context) {
        applyStyle()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyStyle()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        applyStyle()
    }

    fun applyStyle() {
        // The horizontal value is used for left and right and the vertical value for top and
        // bottom. getDimensionPixelOffset truncates each dimension to whole pixels.
        context.resources.let { resources ->
            val horizontalPadding = resources.getDimensionPixelOffset(R.dimen.book_details_genre_horizontal_padding)
            val verticalPadding = resources.getDimensionPixelOffset(R.dimen.book_details_genre_vertical_padding)
            setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
        }
        // Order matters here: if this background drawable reports its own padding, the platform
        // replaces the padding set above with it.
        background = ContextCompat.getDrawable(context, R.drawable.background_book_details_genre)
        setTextAppearance(R.style.BookDetails_Genre_Title)
    }
}
