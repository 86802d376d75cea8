package app.bundles2

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import m9.c_2
import n9.d_2

/**
 * Image target that hands the loaded bitmap to a callback and ignores placeholder and clearing.
 */
class BitmapCallbackTarget(
    private val callback: (Bitmap) -> Unit,
    size: Int
) : c_2<Bitmap>(size) {

    override fun m(placeholder: Drawable?) {
        // ignore
    }

    override fun f(resource: Bitmap, transition: d_2<in Bitmap>?) {
        callback(resource)
    }
}
