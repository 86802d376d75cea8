/*
 * Loads an image URL into a Compose state as a bitmap. The bitmap is cropped to a square with
 * rounded corners and sized by screen density.
 */
package app.widget

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import app.config.DisplayUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ImageLoadCoroutine(context: Context, imageUrl: String, bitmapState: MutableState<Bitmap?>) {
    // An empty URL leaves the state unchanged, so any earlier bitmap stays shown.
    if (!imageUrl.isNullOrEmpty()) {
        // Glide's get() blocks until the load ends, so it runs on the IO dispatcher.
        withContext(Dispatchers.IO) {
            val density = DisplayUtils.density
            val corners = 28 * density
            // Density 2.0 gives a 900×900 px bitmap with a 56 px corner radius.
            val size = (450 * density).toInt()
            bitmapState.value = com.bumptech.glide.Glide.with(context)
                .asBitmap()
                .load(imageUrl)
                .apply((com.bumptech.glide.request.RequestOptions().override(size, size)))
                .transform(com.bumptech.glide.load.resource.bitmap.CenterCrop(), com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners(corners, corners, corners, corners))
                .submit(Int.MIN_VALUE, Int.MIN_VALUE)
                .get()
        }
    }
}
