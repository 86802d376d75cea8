/*
 * Shows a loaded bitmap in the holder's cover image view.
 */
package app.purchase2

import android.graphics.Bitmap

class CoverBitmapCallback(private val holder: BundleAdapter.CoverHolder) : (Bitmap) -> Unit {
  override fun invoke(p1: Bitmap) {
    holder.cover.setImageBitmap(p1)
  }
}
