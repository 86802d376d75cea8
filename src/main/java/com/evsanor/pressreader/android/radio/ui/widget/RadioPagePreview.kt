/*
 * Shows one newspaper page under a dark fog with a cut-out around the current article. showArticle
 * picks the image source in this order: a PDF thumbnail when document has a PDF for the page, a
 * URL built from the issue's pageUrlFormat when online, or layered bitmaps decoded from
 * pageSource's folder when offline. updateFog draws the fog at the page's scaled size and animates
 * the cut-out from the previous article rectangle to the new one. setItem must supply the issue
 * before either of them does anything. showArticle resets pageRect, so the first fog after a page
 * change appears without animation.
 */
package com.evsanor.pressreader.android.radio.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.Region
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import app.downloads.NetworkUtils

import app.imageloader.BitmapDecoder
import app.imageloader.ImageFileTask
import app.imageloader.ImageLoaderManager
import app.imageloader.PdfThumbnailTask
import app.imageloader.SizeSnapper

import app.library.LibraryItem

import app.preview.FogRevealEvaluator

import app.radio.preview.RadioPreviewRefreshRunnable
import app.radio.preview.ViewCallbackRunnable

import com.evsanor.theborneopost.android.R

import java.util.Locale

import app.bookmarks.Bookmarks

import app.logging.Logger2

import app.radio.model.ArticleData
import app.radio.model.IssueData

open class RadioPagePreview : FrameLayout {
    companion object {
        internal const val DEFAULT_INDEX = 0
    }

    var pageSource: LibraryItem? = null
    var pageSet: IssueData? = null
    var document: Bookmarks? = null

    /**
     * Starts at -1, so the first showArticle call for any other page number loads that page.
     */
    var currentPage = DEFAULT_INDEX - 1
    /**
     * The article rectangle last drawn into the fog, in view pixels. It is the start point of the
     * next fog animation.
     */
    var pageRect: RectF? = null
    /** The position of the previewed item in the playlist, and the playlist's length. */
    var pageIndex = 0
    var pageCount = 0

    var fogAnimator: ValueAnimator? = null
    /**
     * Reused across updateFog calls as long as the needed size stays the same.
     */
    var fogBitmap: Bitmap? = null

    var pagePreview: ImageView
    var pagePreviewFog: ImageView

    constructor(context: Context) : super(context, null) {
        LayoutInflater.from(context).inflate(R.layout.radio_page_preview, this)

        pagePreview = findViewById(R.id.page_preview)
        pagePreviewFog = findViewById(R.id.page_preview_fog)
    }

    open fun updateFog() {
        val pageSet = this.pageSet ?: return
        val item = pageSet.getArticle(pageSet.playlistIndex, pageSet.articleIndex) ?: return
        val page = pageSet.pages[currentPage] ?: return

        val viewH = pagePreview.height
        // The page is fitted to the view height. For example, a view 800 px high and a page 1600
        // high give scale 0.5, so a page 1200 wide makes a 600 × 800 fog. A view that is not laid
        // out yet gives 0, and the method returns.
        val scale = viewH / page.height.toDouble()
        if (scale <= 0) return

        val width = Math.ceil(page.width * scale).toInt()
        val height = Math.ceil(page.height * scale).toInt()
        val bitmap = fogBitmap
        if (bitmap == null || bitmap.width != width || bitmap.height != height) {
            try {
                fogBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            } catch (ex: Throwable) {
                Logger2.error(ex)
                pagePreviewFog.setImageBitmap(null)
                return
            }
        }

        fogBitmap?.let { bitmap ->
            val prevRect = pageRect
            // Article bounds scaled into view pixels, later drawn with 4 px rounded corners.
            pageRect = item.bounds.scaled(scale.toFloat())

            val path = Path().also { path ->
                pageRect?.let { path.addRoundRect(it, 4f, 4f, Path.Direction.CW) }
            }

            val canvas = Canvas(bitmap)
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

            // Darken everything outside the current article's rectangle
            when {
                // Both branches leave only the area outside the rectangle drawable: clipOutPath
                // from API 26, and an XOR clip before that.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                    canvas.clipOutPath(path)
                }
                else -> {
                    canvas.clipPath(path, Region.Op.XOR)
                }
            }
            canvas.drawARGB(136, 0, 0, 0)

            // Cancelling keeps an older animation from still drawing onto the same fog view.
            fogAnimator?.cancel()

            // With no earlier rectangle, as after a page change, the fog is shown at once.
            if (prevRect == null) {
                pagePreviewFog.setImageBitmap(bitmap)
            } else {
                // Runs for 750 ms between the previous and the new rectangle, and hands each step
                // to FogRevealEvaluator along with the fog view and bitmap.
                fogAnimator = ValueAnimator.ofObject(FogRevealEvaluator(pagePreviewFog, bitmap), prevRect, pageRect).setDuration(750L)
                fogAnimator?.start()
            }
        }
    }

    fun setItem(item: IssueData) {
        pageSet = item
    }

    /** Sets the page last shown; -1 makes the next showArticle load its page again. */
    fun setArticleIndex(index: Int) {
        currentPage = index
    }

    open fun showArticle(article: ArticleData) {
        // Another call for the same page keeps the loaded image and fog.
        if (article.pageNumber == currentPage) return
        currentPage = article.pageNumber
        pageRect = null

        pagePreviewFog.setImageBitmap(null)
        pagePreview.setImageBitmap(null)

        // With no issue or no entry for this page, both images stay cleared, though currentPage
        // has already moved.
        val page = pageSet?.pages?.get(currentPage)
        if (page != null) {
            // Width over height, for example 0.75 for a 1200 × 1600 page.
            val aspectRatio = page.width / page.height.toFloat()
            val doc = document
            if (doc != null && doc.hasPdf(currentPage)) {
                // The thumbnail width is the view height times the aspect ratio, so the page fills
                // the view height.
                ImageLoaderManager.getInstance().execute(
                    PdfThumbnailTask(doc.getPdfDocument(currentPage), pagePreview, doc.item, currentPage, (pagePreview.height * aspectRatio).toInt(), RadioPreviewRefreshRunnable(this)))
            } else {
                if (NetworkUtils.isOnline()) {
                    val size = pagePreview.height
                    val zoom = when {
                        // For example, a view height of 800 and a ratio of 0.75 give a width of
                        // 600, which is over 500, so the bucket comes from 480 / 0.75 = 640. The
                        // 1000 cap only applies when the page at full height would be at most 500
                        // wide.
                        size * aspectRatio > 500 -> SizeSnapper.snapToSizeBucket((480 / aspectRatio).toInt())
                        size > 1000 -> SizeSnapper.snapToSizeBucket(1000)
                        else -> SizeSnapper.snapToSizeBucket(size)
                    }

                    pageSet?.run {
                        // The format takes the zoom bucket first, then the page number.
                        ImageLoaderManager.getInstance().execute(ImageFileTask(pagePreview, String.format(Locale.US, pageUrlFormat, zoom, currentPage), ViewCallbackRunnable(this@RadioPagePreview, 0)))
                    }
                } else {
                    val pageSource = pageSource ?: return

                    // Offline pages come as layers. The first layer sets the size and config, and
                    // each non-null layer is drawn over it at the origin, in list order.
                    val bitmaps = BitmapDecoder.decodePage(pageSource.pagesFolder, currentPage)

                    val bitmapConfig = bitmaps.getOrNull(DEFAULT_INDEX)?.config
                    var resultBitmap: Bitmap? = null
                    // Without a first layer the result stays null, and the preview is left blank.
                    if (bitmaps.isNotEmpty() && bitmaps[DEFAULT_INDEX] != null && bitmapConfig != null) {
                        resultBitmap = Bitmap.createBitmap(bitmaps[DEFAULT_INDEX]!!.width, bitmaps[DEFAULT_INDEX]!!.height, bitmapConfig)
                        val canvas = Canvas(resultBitmap)
                        for (curBitmap in bitmaps) {
                            if (curBitmap != null) {
                                canvas.drawBitmap(curBitmap, Matrix(), null)
                            }
                        }
                    }

                    pagePreview.setImageBitmap(resultBitmap)
                    pagePreview.visibility = View.VISIBLE
                }
            }
        }
    }
}

/** The rectangle with every edge multiplied by [factor]. */
private fun RectF.scaled(factor: Float) = RectF(left * factor, top * factor, right * factor, bottom * factor)
