/*
 * A Glide transformation that scales a bitmap to a fixed size and gives Glide a cache key that
 * keeps different sizes apart.
 */
package image.transform

import android.graphics.Bitmap
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.nio.ByteBuffer
import java.security.MessageDigest

/** Stretches the image to exactly width x height, whatever its own proportions. */
class FitXyTransformation(private val width: Int, private val height: Int) : BitmapTransformation() {

    /**
     * outWidth and outHeight are ignored. An image that already has the target size is returned
     * unchanged, without a copy.
     */
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        if (toTransform.width == width && toTransform.height == height) toTransform
        else Bitmap.createScaledBitmap(toTransform, width, height, true)

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray(Key.CHARSET))
        // Both ints fill the 8 bytes in big-endian order, so 100x50 and 50x100 give different
        // keys.
        messageDigest.update(ByteBuffer.allocate(8).putInt(width).putInt(height).array())
    }

    override fun equals(other: Any?) = other is FitXyTransformation && other.width == width && other.height == height

    /**
     * Uses the same inputs as equals, so equal transformations share a hash.
     */
    override fun hashCode() = (ID.hashCode() * 31 + width) * 31 + height

    private companion object {
        const val ID = "PR_FitXyTransformation"
    }
}
