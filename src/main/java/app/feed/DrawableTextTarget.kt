/*
 * Glide target that sets a loaded bitmap as the left compound drawable of a TextView, 8dp from the
 * text, and blanks the text when the icon is too wide for the condensed layout.
 */
package app.feed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.TextView
import app.config.DisplayUtils
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.evsanor.theborneopost.android.R

class DrawableTextTarget(private val textView: TextView, private val context: Context) :
        CustomTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val drawable = BitmapDrawable(context.resources, resource)
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        textView.compoundDrawablePadding = DisplayUtils.dpToPx(8)
        val maxIconWidthForViewCondensed = context.resources.getDimensionPixelOffset(R.dimen.feed_source_max_icon_width)
        // A zero max width counts as no room for text; with a 120px limit, a 200px-wide bitmap
        // clears the text and leaves only the icon.
        if (maxIconWidthForViewCondensed == 0 || resource.width > maxIconWidthForViewCondensed) {
            textView.text = ""
        }
    }


    /**
     * Nothing is undone when the load is cleared, so the last drawable set stays on the TextView.
     */
    override fun onLoadCleared(placeholder: Drawable?) {}
}
