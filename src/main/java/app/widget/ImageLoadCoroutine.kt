package app.widget

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import app.config.DisplayUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ImageLoadCoroutine(context: Context, imageUrl: String, bitmapState: MutableState<Bitmap?>) {
    // Nothing is loaded for a URL that fails the check, leaving the bitmap state unchanged.
    if (PurchaseChecker.isValid(imageUrl)) {
        withContext(Dispatchers.IO) {
            val density = DisplayUtils.density
            // Sizes are in pixels: at density 2.0 this gives a 56px corner radius and a 900px
            // square.
            val corners = 28 * density
            val size = (450 * density).toInt()
            // The blocking get() is only allowed off the main thread, hence the IO context above.
            bitmapState.value = com.bumptech.glide.c_2.e(context)
                .g()
                .Z(imageUrl)
                .O_2((l9.h_2().u(size, size)))
                .K(ok.c_2(), c9.t0_2(corners, corners, corners, corners))
                .c0(Int.MIN_VALUE, Int.MIN_VALUE)
                .get()
        }
    }
}
