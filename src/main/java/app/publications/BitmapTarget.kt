package app.publications

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import app.onboarding.ThumbnailBitmapCallback
import m9.c_2
import n9.d_2

/**
 * Image target that hands the loaded bitmap to a thumbnail callback; size is passed to the base
 * class.
 */
class BitmapTarget(val callback: ThumbnailBitmapCallback, size: Int): c_2<Bitmap>(size) {

    /**
     * Passes every loaded bitmap on and ignores the transition.
     */
    override fun f(resource: Bitmap, transition: d_2<in Bitmap>?) {
        callback.invoke(resource)
    }

    /**
     * Left empty, so clearing the load leaves the callback's last bitmap in place.
     */
    override fun m(placeholder: Drawable?) {
    }
}
