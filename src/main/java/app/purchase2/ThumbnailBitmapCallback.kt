/*
 * Puts a loaded bitmap into the holder's cover image view when invoked.
 */
package app.purchase2

import android.graphics.Bitmap

class ThumbnailBitmapCallback(private val holder: BundleAdapter.CoverHolder) :
  (Bitmap) -> Unit {
  override fun invoke(p1: Bitmap) {
    holder.cover.setImageBitmap(p1)
  }
}
