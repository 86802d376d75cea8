/*
 * Decodes a page's background JPEG from the issue's zoom folder and cuts it into a 3x3 grid of
 * bitmaps. It stores the tiles and tile size on the page renderer, then completes. Disposal of the
 * emitter stops the work between tiles.
 */
package app.search

import android.graphics.Bitmap
import android.graphics.Rect
import app.imageloader.BitmapDecoder
import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe
import com.evsanor.pressreader.android.calrilor.BaseRenderView
import io.reactivex.functions.Consumer
import app.logging.Logger2 as Logger

/**
 * Consumer behaviour depends on kind, but both branches cast target to a function and invoke it;
 * subscribe expects target to be a BitmapPageRenderer.
 */
class TileRenderHandler(@JvmField val kind: Int, @JvmField val target: Any) : Consumer<Any>, CompletableOnSubscribe {

    override fun subscribe(callback: CompletableEmitter) {
        val render = target as BaseRenderView.BitmapPageRenderer
        // The file name is built from the page index. If page or issue is null, the path is null
        // and the string contains "null".
        val srcBitmap = BitmapDecoder.decode(
            render.page?.issue?.zoomsFolder?.path,
            "p" + render.page?.pageIndex + "_bg.jpg",
        )

        // When there is no bitmap or the emitter is disposed, the method returns without
        // signalling, and the renderer's tile fields are left unchanged.
        if (srcBitmap == null || callback.isDisposed) {
            return
        }

        // Split the page background into a 3x3 grid of tiles
        val count = 3
        val tiles = Array(count) { arrayOfNulls<Bitmap>(count) }
        // Integer division drops leftover pixels. A 1000x1501 image gives 333-wide, 500-high
        // tiles, so the last pixel column and the last pixel row are never covered.
        val tileHeight = srcBitmap.height / count
        val tileWidth = srcBitmap.width / count
        // rc walks the grid row by row. It shifts right one tile width per column and resets after
        // each row. It shifts down one tile height per row.
        val rc = Rect(0, 0, tileWidth, tileHeight)

        for (i in 0 until count) {
            for (j in 0 until count) {
                if (callback.isDisposed) {
                    return
                } else {
                    try {
                        tiles[i][j] = Bitmap.createBitmap(srcBitmap, rc.left, rc.top, rc.width(), rc.height())
                        rc.left += tileWidth
                        rc.right += tileWidth
                    } catch (e: OutOfMemoryError) {
                        Logger.error(e)
                    } catch (ee: Exception) {
                        Logger.error(ee)
                    }
                }
            }

            rc.left = 0
            rc.right = tileWidth
            rc.top += tileHeight
            rc.bottom += tileHeight
        }

        srcBitmap.recycle()
        // Tiles are stored only after the whole loop finishes, and before onComplete, so code
        // reacting to completion sees them.
        render.tileBitmaps = tiles
        render.tileHeight = tileHeight
        render.tileWidth = tileWidth
        callback.onComplete()
    }

    override fun accept(t: Any) {
        when (kind) {
            // The cast checks only that target is a one-argument function. A mismatched parameter
            // type fails only when it is invoked.
            0 -> (target as (Any) -> Unit).invoke(t)
            else -> (target as (Any) -> Unit).invoke(t)
        }
    }
}
