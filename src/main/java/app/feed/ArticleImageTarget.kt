/*
 * A Glide target that sets the loaded bitmap as the text view's left drawable at its intrinsic
 * size, wrapped with the context's resources so it is scaled for the screen density.
 */
package app.feed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.TextView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Puts a loaded masthead bitmap at the start of a text view, before its text.
 */
class ArticleImageTarget(val textView: TextView, val context: Context) : CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        textView.setCompoundDrawablesWithIntrinsicBounds(BitmapDrawable(context.resources, resource), null, null, null)
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        // All four sides are cleared, so a cleared or reused view shows no stale masthead.
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
    }
}
