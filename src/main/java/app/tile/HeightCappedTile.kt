/*
 * Rounded tile that, when a build flag is set, scales thumbnails to the tile's scale height rather
 * than its width.
 */
package app.tile

import android.graphics.Bitmap
import app.di5.AppRoot
import app.downloads.Newspaper
import io.reactivex.disposables.CompositeDisposable
class HeightCappedTile(
        newspaper: Newspaper,
        subscription: CompositeDisposable,
        baseUrl: String,
        size: Int,
        scale: Int,
        bannerEnabled: Boolean,
        autoDownloadAvailable: Boolean) : RoundedTile(
        newspaper, subscription, baseUrl, size, scale, bannerEnabled, autoDownloadAvailable) {

    /**
     * Read once, when the tile is created.
     */
    private val fitHeight = AppRoot.instance.appConfiguration.oemBuildParams.scaleFeaturedThumbnailHeightToPageHeight

    override fun transformBitmap(bitmap: Bitmap): Bitmap {
        return if (fitHeight) {
            // Example: scale 400, size 500 and a 200x300 bitmap give width 266; that is under the
            // 350 minimum, so width becomes 350 and height 526, which roundCorners then crops to
            // 400.
            val scaleFactor = scale.toFloat() / bitmap.height.toFloat()
            var width = (bitmap.width * scaleFactor).toInt()
            var height = scale
            val safeWidth = (size * 0.7).toInt()
            if (width < safeWidth) {
                height = (scale.toFloat() * safeWidth / width).toInt()
                width = safeWidth
            }

            val bmap = Bitmap.createScaledBitmap(bitmap, width, height, false)
            roundCorners(bmap)
        } else {
            super.transformBitmap(bitmap)
        }
    }
}
