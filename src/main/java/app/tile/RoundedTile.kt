/*
 * Newspaper tile that scales cover bitmaps to the tile width and clips them to rounded corners.
 * transformBitmap fits the width with scale as a minimum height, and roundCorners, also used by
 * HeightCappedTile, crops to at most scale rows and masks the corners.
 */
package app.tile

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import app.di5.AppRoot
import app.dialog.NewspaperOpener
import app.downloads.Newspaper
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.theborneopost.android.R
import io.reactivex.disposables.CompositeDisposable
open class RoundedTile(
        newspaper: Newspaper,
        subscription: CompositeDisposable,
        baseUrl: String,
        size: Int,
        scale: Int,
        bannerEnabled: Boolean = false,
        autoDownloadAvailable: Boolean = false,
        showServiceName: Boolean = false,
        mode: NewspaperFilter.ViewMode = NewspaperFilter.ViewMode.All,
        smartTile: Boolean = true)
    : NewspaperOpener(
        newspaper, subscription, baseUrl, size, scale, bannerEnabled, autoDownloadAvailable, showServiceName, mode) {

    /**
     * Corner radius in pixels from the app's dimension resource, read once per tile.
     */
    private val cornerRadius = AppRoot.instance.appContext.resources
            .getDimension(R.dimen.publications_cell_corner_radius)

    override fun transformBitmap(bitmap: Bitmap): Bitmap {
        val scaleFactor = size.toFloat() / bitmap.width.toFloat()
        val desiredHeight = (bitmap.height * scaleFactor).toInt()
        val bitmapHeight: Int

        // Short images are stretched up to scale: size 300 with a 600x400 bitmap gives 200, raised
        // to 350 when scale is 350; taller results keep their height and are cropped in
        // roundCorners.
        if (desiredHeight < scale) {
            bitmapHeight = scale
        } else {
            bitmapHeight = desiredHeight
        }

        val bmap = Bitmap.createScaledBitmap(bitmap, size, bitmapHeight, false)

        return roundCorners(bmap)
    }

    fun roundCorners(bitmap: Bitmap): Bitmap {
        // Keeps at most the top scale rows; shorter bitmaps are used whole.
        val offsetY = if (bitmap.height <= scale) bitmap.height else scale
        val bmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, offsetY)

        val output = Bitmap.createBitmap(bmap.width,
                bmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)

        val paint = Paint()
        val rect = Rect(0, 0, bmap.width, bmap.height)
        val rectF = RectF(rect)

        paint.isAntiAlias = true
        canvas.drawARGB(0, 0, 0, 0)
        // The rounded rectangle is the mask; with SRC_IN below, bitmap pixels show only where it
        // was drawn, so the corners stay transparent.
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint)

        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bmap, rect, rect, paint)

        // Reset canvas
        canvas.setBitmap(null)

        return output
    }
}
