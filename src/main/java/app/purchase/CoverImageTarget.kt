package app.purchase

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import app.binding.CoverBinding
import app.util.dp

internal class CoverImageTarget(val binding: CoverBinding) : m9.c_2<Bitmap>() {
    override fun f(resource: Bitmap, transition: n9.d_2<in Bitmap>?) {
        with(binding) {
            // MATRIX scaling shows the bitmap unscaled from its top-left corner.
            cover.scaleType = ImageView.ScaleType.MATRIX
            cover.setImageBitmap(resource)
            val dp20 = 20.dp
            fullCover.setCardElevation(dp20)
            fullCover.maxCardElevation = 20.dp
        }
    }

    /**
     * Nothing is done when the load is cleared; the last image stays.
     */
    override fun m(drawable: Drawable?) {

    }
}
