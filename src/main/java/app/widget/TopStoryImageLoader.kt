/*
 * Fetches an image URL as a bitmap with Glide, center-crops it to a pixel size derived from the
 * given dp size, rounds all four corners by 8 dp and puts the result into a Compose MutableState.
 * load skips null or empty URLs before leaving the caller's dispatcher. The nested step does the
 * blocking fetch on IO. A failed fetch leaves the state as it was.
 */
package app.widget

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import app.config.DisplayUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.ExecutionException
import com.bumptech.glide.load.resource.bitmap.CenterCrop as WidgetImageTransformation

/**
 * Loads the top-story image, sized to the given dp dimensions and with rounded corners,
 * into [imageState] on the IO dispatcher.
 */
internal class TopStoryImageLoader(
    private val imageUrl: String?,
    private val widthDp: Float,
    private val heightDp: Float,
    private val context: Context,
    private val imageState: MutableState<Bitmap?>
) {
    suspend fun load() {
        if (!imageUrl.isNullOrEmpty()) {
            withContext(Dispatchers.IO) {
                TopStoryImageLoadStep(imageUrl, widthDp, heightDp, context, imageState).load()
            }
        }
    }

    private class TopStoryImageLoadStep(
        private val imageUrl: String?,
        private val widthDp: Float,
        private val heightDp: Float,
        private val context: Context,
        private val imageState: MutableState<Bitmap?>
    ) {
        suspend fun load() {
            val density = DisplayUtils.density
            // The corner radius in pixels: at density 2.75 this is 8 × 2.75 = 22 px.
            val cornerPx = 8 * density
            val roundedCornersTransformation =
                GranularRoundedCorners(cornerPx, cornerPx, cornerPx, cornerPx)
            // The conversion truncates: at density 2.75, 100 dp gives 275 px and 60 dp gives 165
            // px.
            val glideWidth = (widthDp * density).toInt()
            val glideHeight = (heightDp * density).toInt()

            val bitmap = try {
                // The image is cropped first and its corners rounded second, so the rounding
                // applies to the cropped edges.
                Glide.with(context)
                    .asBitmap()
                    .load(imageUrl)
                    .apply(RequestOptions().override(glideWidth, glideHeight))
                    .transform(WidgetImageTransformation(), roundedCornersTransformation)
                    .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .get()
            } catch (e: ExecutionException) {
                // A failed load comes out of get() as an ExecutionException, and returning here
                // skips the state write below.
                return
            }
            // Writing the state triggers recomposition in any composable that reads it.
            imageState.value = bitmap
        }
    }
}
