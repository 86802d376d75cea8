package app.purchase

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

class CoverImageTarget2(
    val viewModel: PaymentViewModel,
) : m9.c_2<Bitmap>() {
    override fun f(resource: Bitmap, transition: n9.d_2<in Bitmap>?) {
        // Publishes the loaded bitmap; a cleared load leaves the last cover in place.
        viewModel.coverBitmap.k(resource);
    }

    /**
     * Nothing to release here.
     */
    override fun m(placeholder: Drawable?) {

    }
}
