package app.publications.callbacks

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

/**
 * Image target that hands the loaded bitmap to the callback at the given size.
 */
class BitmapTargetListener(size: Int, private val callback: (Bitmap) -> Unit) : m9.c_2<Bitmap>(size) {
    override fun f(resource: Bitmap, transition: n9.d_2<in Bitmap>?) {
        callback(resource)
    }

    /**
     * Clearing needs no action, since the callback only receives finished bitmaps.
     */
    override fun m(placeholder: Drawable?) {
        // ignore
    }

}
