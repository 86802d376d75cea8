/*
 * Glide target that puts a loaded bitmap into the confirmation cover, using MATRIX scaling, and
 * lifts the surrounding card.
 */
package app.purchase

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import app.config.dp
import com.evsanor.pressreader.android.databinding.PremiumConfirmationBinding as CoverBinding

internal class CoverImageTarget(val binding: CoverBinding) : com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?) {
        with(binding) {
            cover.scaleType = ImageView.ScaleType.MATRIX
            cover.setImageBitmap(resource)
            // The same 20.dp value is used as both the current and the maximum card elevation.
            val dp20 = 20.dp.toFloat()
            fullCover.setCardElevation(dp20)
            fullCover.maxCardElevation = 20.dp.toFloat()
        }
    }

    override fun onLoadCleared(drawable: Drawable?) {

    }
}
