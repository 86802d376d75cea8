/*
 * Interpolates a rectangle for an animator and, on each frame, repaints the shared fog bitmap as a
 * translucent black layer with a rounded hole at that rectangle. It then invalidates the ImageView
 * to show the frame. The bitmap must be mutable, since Canvas rejects an immutable one.
 */
package app.preview

import android.animation.TypeEvaluator
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.Region
import android.os.Build
import android.widget.ImageView

class FogRevealEvaluator(val pagePreviewFog: ImageView, val fogBitmap: Bitmap) :
    TypeEvaluator<RectF> {
    override fun evaluate(fraction: Float, startValue: RectF, endValue: RectF): RectF {
        // Each edge moves by the truncated share of its travel: start 10, end 50, fraction 0.33
        // gives 10 + 13 = 23.
        val left = startValue.left + ((endValue.left - startValue.left) * fraction).toInt()
        val top = startValue.top + ((endValue.top - startValue.top) * fraction).toInt()
        val right = startValue.right + ((endValue.right - startValue.right) * fraction).toInt()
        val bottom = startValue.bottom + ((endValue.bottom - startValue.bottom) * fraction).toInt()
        val rectangle = RectF(left, top, right, bottom)

        val path = Path().apply {
            addRoundRect(rectangle, 4f, 4f, Path.Direction.CW)
        }

        // Darken everything outside the rounded rectangle.
        fogBitmap.apply {
            with(Canvas(this)) {
                // Clearing first removes the previous frame's hole before the new one is cut.
                drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                // clipOutPath exists from API 26; older versions get the same outside-only clip
                // through the XOR region op.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    clipOutPath(path)
                } else {
                    @Suppress("DEPRECATION")
                    clipPath(path, Region.Op.XOR)
                }
                // Alpha 136 of 255 makes the black layer about half opaque.
                drawARGB(136, 0, 0, 0)
            }
        }

        // The ImageView has to be invalidated to redraw, because the bitmap changed in place.
        pagePreviewFog.invalidate()

        return rectangle
    }
}
