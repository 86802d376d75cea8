/*
 * Glide calls transform for each loaded cover and gets a new bitmap from the pool. The cover is
 * drawn into it, scaled to the target width and placed at the top-left corner. All instances are
 * equal and share one ID, which also forms the disk cache key, so Glide treats every instance as
 * the same transformation.
 */
package imaging

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Fits a cover into a wide picture: scales it to the picture's width and keeps its top part, where
 * a cover shows its masthead.
 */
class CoverTransformation : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Example: a 600-wide cover drawn into a 300x200 target gets scale 0.5, so it draws 300
        // wide and 450 tall, and rows below 200 fall outside result.
        val scale = outWidth.toFloat() / toTransform.width
        val result = pool.get(outWidth, outHeight, toTransform.config ?: Bitmap.Config.ARGB_8888)
        val matrix = Matrix()
        matrix.setScale(scale, scale)
        Canvas(result).drawBitmap(toTransform, matrix, Paint(Paint.FILTER_BITMAP_FLAG))
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray(CHARSET))
    }

    override fun equals(other: Any?): Boolean = other is CoverTransformation

    override fun hashCode(): Int = ID.hashCode()

    private companion object {
        const val ID = "imaging.CoverTransformation"
    }
}
