/*
 * Checks TopCropTransformation.transform under Robolectric: a bitmap already at the asked width
 * and height comes back as the very same object, and any other size gives a new bitmap of exactly
 * the asked size.
 */
package image.transform

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TopCropTransformationTest {
    /**
     * BitmapPoolAdapter keeps nothing, so every bitmap the transformation takes from it is newly
     * made.
     */
    private val pool = BitmapPoolAdapter()

    @Test
    fun sourceAtTargetSizeIsKept() {
        val source = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888)
        assertSame(source, TopCropTransformation().transform(pool, source, 200, 300))
    }

    @Test
    fun otherSizesGetABitmapOfTheTargetSize() {
        val source = Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888)
        val result = TopCropTransformation().transform(pool, source, 200, 300)
        assertNotSame(source, result)
        assertEquals(200, result.width)
        assertEquals(300, result.height)
    }
}
