/*
 * Shows a publication masthead either as a bitmap logo, loaded with Glide into a left compound
 * drawable, or as fallback text. Every path ends in setFittedText, which uses the large masthead
 * font size only when the text, measured at that size, is narrower than the maximum masthead
 * width. A failed load or an empty url clears any earlier drawable before showing the fallback
 * text.
 */
package app.publications.callbacks

import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.evsanor.theborneopost.android.R
import app.config.DisplayUtils

/**
 * Logo text
 */
fun setFittedText(view: TextView, text: String?) {
    val heightPx = view.resources.getDimension(R.dimen.publication_details_masthead_large_font)
    // The view's paint is copied so that measuring at the large size does not change the paint the
    // view draws with.
    val textPaint = Paint(view.paint)
    textPaint.textSize = heightPx

    val maxWidth = view.resources.getDimension(R.dimen.publication_details_masthead_max_width)

    // If the text length will fit within the requested bounds
    if(textPaint.measureText(text.orEmpty()) < maxWidth){
        // Text that is too wide keeps the view's current size. For example, 250 px of text against
        // a 200 px maximum leaves the size as it is. Null text is measured as an empty string.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, heightPx)
    }

    view.text = text
}

/**
 * Update logo
 */
fun setTextOrLogo(textView: TextView, url: String?, fallbackText: String?) {
    if (!url.isNullOrEmpty()) {
        val l = Glide.with(textView.context).asBitmap().load(url)
        l.into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                val resources = textView.context.resources
                textView.setCompoundDrawablesWithIntrinsicBounds(
                    BitmapDrawable(resources, resource),
                    null,
                    null,
                    null
                )
                // The logo is set 8 dp apart from the text.
                textView.compoundDrawablePadding = DisplayUtils.dpToPx(8)
                // With a logo shown the text is emptied, and empty text measures zero wide, so the
                // large size is applied.
                setFittedText(textView, "")
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                setFittedText(textView, fallbackText)
            }

            // Nothing happens on clear, so the drawable already on the view stays.
            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
    } else {
        // A null or empty url skips loading and shows the fallback text at once.
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        setFittedText(textView, fallbackText)
    }
}
