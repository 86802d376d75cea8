/*
 * Glide bitmap transformation that always yields a 200 by 200 ARGB_8888 image. It scales the
 * source to 200 px wide and stretches short results up to 200 px high. It then keeps only the top
 * 200 rows and redraws them through a full-size mask onto a fresh bitmap.
 */
package app.media.browse

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool as BitmapReusePool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation as BitmapTransform
import java.security.MessageDigest

class RoundedSquareTransformation : BitmapTransform() {

    @JvmField
    val width = 200

    @JvmField
    val height = 200

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {}

    override fun transform(pool: BitmapReusePool, bitmap: Bitmap, outWidth: Int, outHeight: Int): Bitmap {

        /**
         * scale to 200 px wide, keeping at least 200 px of height
         */
        val factor = width.toFloat() / bitmap.width.toFloat()
        // Example: a 400 by 300 source gives factor 0.5 and height 150, which is raised to 200, so
        // short images get stretched vertically; a 400 by 1000 source gives 500.
        val scaledHeight = (bitmap.height * factor).toInt().let {
            if (it < height) height else it
        }
        // Filtering is off, so scaling samples nearest pixels.
        var scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, scaledHeight, false)

        val scaledBitmapHeight = scaledBitmap!!.height
        // Since scaledHeight is at least 200, this is always 200; in the 400 by 1000 case, rows 0
        // to 199 of 500 are kept.
        val editedHeight = if (scaledBitmapHeight <= height) scaledBitmapHeight else height

        /**
         * crop extra pixels
         */
        scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.width, editedHeight)

        /**
         * transform to a squared bitmap
         */
        val output = Bitmap.createBitmap(scaledBitmap.width,
                scaledBitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val paint = Paint()
        val rect = Rect(0, 0, scaledBitmap.width, scaledBitmap.height)

        val rectF = RectF(rect)

        paint.isAntiAlias = true
        canvas.drawARGB(0, 0, 0, 0)
        // A zero corner radius makes the mask a plain rectangle over the whole output, so SRC_IN
        // below keeps every bitmap pixel.
        canvas.drawRoundRect(rectF, 0f, 0f, paint)

        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(scaledBitmap, rect, rect, paint)
        // Detaches the canvas from output before returning it.
        canvas.setBitmap(null)

        return output
    }


}
