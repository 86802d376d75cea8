/*
 * Loads a page-element bitmap by resource id and posts it to the bound view, scaled to a target
 * width.
 */
package app.imageloader

import android.graphics.Bitmap
import com.evsanor.pressreader.android.view.TouchImageView
import app.article2.PageElement

class ResourceBitmapTask(view: TouchImageView, val resourceId: String, val targetWidth: Int) :
    ImageRequest() {
    init {
        target.bind(view, resourceId, false)
    }

    override fun run() {
        var bitmap = PageElement.loadBitmap(resourceId) ?: return
        // Height keeps the aspect ratio: 400x300 at targetWidth 200 gives factor 0.5 and height
        // 150. A non-positive targetWidth posts nothing.
        if (targetWidth > 0) {
            val factor = targetWidth * 1.0f / bitmap.width
            val height = (bitmap.height * factor).toInt()
            val scaled = Bitmap.createScaledBitmap(bitmap, targetWidth, height, true)
            target.postBitmap(scaled, false)
        }
    }
}
