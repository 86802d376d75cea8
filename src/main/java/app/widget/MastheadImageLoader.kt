/*
 * Fetches an image from a URL with Glide at its original size and stores the bitmap in a Compose
 * MutableState, so anything reading that state redraws. load moves to the IO dispatcher, where the
 * nested step blocks on the Glide future and then writes the result. A failed request throws out
 * of load and leaves the state untouched.
 */
package app.widget

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the masthead image into [imageState] on the IO dispatcher.
 *
 * Leaves [imageState] unchanged when [imageUrl] is null.
 */
internal class MastheadImageLoader(
    private val imageUrl: String?,
    private val context: Context,
    private val imageState : MutableState<Bitmap?>
) {
    suspend fun load(){
        withContext(Dispatchers.IO) {
            // The step's blocking get() runs here, off the caller's thread.
            MastheadImageLoadStep(context, imageUrl, imageState).load()
        }
    }

    private class MastheadImageLoadStep(
        private val context: Context,
        private val imageUrl: String?,
        private val imageState: MutableState<Bitmap?>
    ) {
        suspend fun load(){
            if(imageUrl != null) {
                val bitmap = Glide.with(context)
                    .asBitmap()
                    .load(imageUrl)
                    .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .get()
                // Written only after a successful fetch, so an earlier bitmap stays in place until
                // a new one replaces it.
                imageState.value = bitmap
            }
        }
    }
}
