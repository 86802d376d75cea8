/*
 * Rounded newspaper tile that leaves the loaded bitmap at its own dimensions; only transformBitmap
 * is overridden, so RoundedTile handles the rest.
 */
package app.dialog

import android.graphics.Bitmap
import app.downloads.Newspaper
import app.tile.RoundedTile
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import io.reactivex.disposables.CompositeDisposable

class FullBitmapPreviewAlt(
	newspaper: Newspaper,
	subscription: CompositeDisposable,
	baseUrl: String,
	width: Int,
	height: Int,
	enableSmart: Boolean,
	showTitle: Boolean,
	showSubtitle: Boolean,
	viewMode: NewspaperFilter.ViewMode,
	showOptions: Int
) : RoundedTile(newspaper, subscription, baseUrl, width, height, enableSmart, showTitle, showSubtitle, viewMode) {
	override fun transformBitmap(source: Bitmap): Bitmap {
		// The region runs from 0,0 across the full source width and height, so no cropping happens
		// before the corners are rounded.
		return roundCorners(Bitmap.createBitmap(source, 0, 0, source.width, source.height))
	}
}
