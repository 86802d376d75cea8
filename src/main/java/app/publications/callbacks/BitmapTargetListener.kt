/*
 * Glide loads into this square target of the given size, and each delivered bitmap goes straight
 * to the callback. Clearing the load is ignored, so the callback never hears about it.
 */
package app.publications.callbacks

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

class BitmapTargetListener(size: Int, private val callback: (Bitmap) -> Unit) : com.bumptech.glide.request.target.CustomTarget<Bitmap>(size, size) {
    override fun onResourceReady(resource: Bitmap, transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?) {
        callback(resource)
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        // ignore
    }

}
