/*
 * Takes a bitmap from a Glide request and publishes it as the payment view model's thumbnail;
 * clearing the load does nothing.
 */
package app.purchase

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

class CoverImageTarget2(
    val viewModel: PaymentViewModel,
) : com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?) {
        viewModel.thumbnail.setValue(resource);
    }

    override fun onLoadCleared(placeholder: Drawable?) {

    }
}
