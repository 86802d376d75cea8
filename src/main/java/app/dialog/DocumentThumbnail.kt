/*
 * Shows one featured document as a rounded tile, built on an Issue made from the document and tied
 * to its position in a list. getPreviewSource joins baseUrl with the thumbnail image id and
 * resolves that at a snapped size into a cache key for the image loader. transformBitmap scales
 * and rounds the loaded bitmap. A tap records the position and title, then opens the document. The
 * download action picks what to do from the item's current download status.
 */
package app.dialog

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import app.bookflow.OpenNewspaperHelper
import app.browse.CompositeAnalyticsTracker
import app.di5.AppRoot
import app.downloads.ThumbnailLoader as UrlResolver
import app.loader.ThumbnailCacheKey
import app.calrilor.handlers.IdleTimeoutActivity
import app.imageloader.SizeSnapper
import app.tile.RoundedTile
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress
import featured.dto.DocumentResponse
import io.reactivex.disposables.CompositeDisposable

class DocumentThumbnail(
    subscription: CompositeDisposable,
    baseUrl: String,
    width: Int,
    height: Int,
    private val document: DocumentResponse.DocumentInfo,
    private val position: Int
) : RoundedTile(Issue.fromDocument(document), subscription, baseUrl, width, height, false, false, false) {

    /**
     * Used only in bindView, to report the opened tile's list position and document title.
     */
    private val analyticsTracker: CompositeAnalyticsTracker = AppRoot.getInstance().uiTracker
    private val imageLoader: UrlResolver = UrlResolver()

    override fun transformBitmap(source: Bitmap): Bitmap {
        var width = size
        var height = scale
        val mw: Int = (width * 0.7).toInt()

        if (width < mw) {
            height = (height.toFloat() * mw / width).toInt()
            width = mw
        }

        // Scaling uses filter = false (no bilinear filtering), and corners are rounded on the
        // scaled bitmap, not on the source.
        return roundCorners(Bitmap.createScaledBitmap(source, width, height, false))
    }

    /**
     * For the cloud state this starts the download. Any other status besides the downloading one
     * gets or creates the document from the tile's cid and sets it inactive.
     */
    override fun createDownloadAction(): DownloadStatePresenter {
        return DownloadStatePresenter(
            newspaper,
            subscription,
            null
        ) { activity: Activity, anchor: View, state: DownloadStatePresenter.DownloadState ->
            val item = state.item
            when (state.status) {
                // A null item makes both the Downloading and Cloud branches do nothing, so no
                // download starts or stops without one.
                NewspaperDownloadProgress.DownloadProgressState.Downloading -> item?.cancelDownload()
                NewspaperDownloadProgress.DownloadProgressState.Cloud -> item?.startDownload()
                else -> {
                    val documentInfo = document
                    // The info passed on copies every field of the tile's document except the
                    // first one, which takes the tile's cid instead, or an empty string when cid
                    // is null. The resulting document is then marked inactive.
                    val doc = OpenNewspaperHelper.getOrCreateDocument(
                        DocumentResponse.DocumentInfo(
                            newspaper.cid ?: "",
                            documentInfo.title,
                            documentInfo.photoUrl,
                            documentInfo.dataId,
                            documentInfo.buyCopies,
                            documentInfo.thumbnail,
                            documentInfo.items
                        )
                    )
                    doc.setActive(false)
                }
            }
        }
    }

    override fun getPreviewSource(): Any? {
        // The image id is appended straight onto baseUrl with no separator, so baseUrl must
        // already end where the id begins.
        val urlTemplate = "$baseUrl${document.thumbnail?.imageId}"
        val request: UrlResolver.Params = UrlResolver.Params(
            newspaper.cid,
            size = SizeSnapper.snapToScaleStep(size)
        )
        val pair = imageLoader.resolve(urlTemplate, request)
        // A null result from the resolver means no preview source; otherwise the resolved pair
        // becomes the cache key.
        return if (pair != null) ThumbnailCacheKey.create(pair.first, pair.second) else null
    }

    override fun bindView(context: Context, view: View, longClicked: Boolean) {
        analyticsTracker.trackItemOpened(position, document.title)
        // The cast means the tile must be bound from an IdleTimeoutActivity; any other context
        // throws ClassCastException after the tracking call has already run.
        OpenNewspaperHelper.openDocument(context as IdleTimeoutActivity, document)
    }

}
