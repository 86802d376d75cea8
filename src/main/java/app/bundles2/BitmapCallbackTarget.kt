/*
 * Glide target that requests a square bitmap of the given size and hands each ready bitmap to the
 * supplied callback.
 */
package app.bundles2

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class BitmapCallbackTarget(
    private val callback: (Bitmap) -> Unit,
    size: Int
) : CustomTarget<Bitmap>(size, size) {

    override fun onLoadCleared(placeholder: Drawable?) {
        // ignore
    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        callback(resource)
    }
}
