/*
 * Base class for a page's overlay in the reader. It holds the page, its decoded bitmap, and two
 * sets of drawables: hit regions (links, article blocks, headlines and ads) and pending article
 * highlight bubbles. setPage calls release whenever the page changes. buildHitRegions and
 * buildHighlights fill the collections, and drawRegions draws whichever collection it is given,
 * fading each region with a shared pulse animator. drawMoreButton paints the corner menu icon and
 * stores its bounds. Subclasses supply draw, render and hasArticle. pulseAnimators live in the
 * companion object, so every overlay reads the same animated values.
 */
package com.evsanor.pressreader.android.calrilor

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import app.di5.AppRoot
import bookmarks.Bookmarks
import app.ui2.CommentBubble
import com.evsanor.theborneopost.android.R
import app.config.DisplayUtils
import app.downloads.NetworkUtils
import app.article2.Page
import app.article2.PageRect
import app.imageloader.BitmapDecoder
import app.library.LibraryItem
import com.evsanor.pressreader.android.calrilor.HighlightOverlay as RegionHighlight
import java.lang.ref.WeakReference
import java.util.AbstractCollection
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.TimeUnit

abstract class PageOverlay {
    @JvmField
    var page: Page? = null

    /**
     * Null means the regions have not been built. buildHitRegions returns early once this is set,
     * and release sets it back to null to force a rebuild.
     */
    @JvmField
    var hitRegions: ArrayList<PageDrawable>? = null
    /**
     * A concurrent queue, so highlights can be added and read from different threads;
     * buildHighlights replaces it on each call.
     */
    @JvmField
    var pendingHighlights:
            ConcurrentLinkedQueue<ArticleHighlight>? = null

    /**
     * Volatile so that a bitmap set on one thread is seen on another. A non-null bitmap also lets
     * setPage skip resetting when the same page is set again.
     */
    @Volatile
    @JvmField
    var bitmap: Bitmap? = null

    @JvmField
    var searchCache: PageCache? = null
    var selectedHighlight: PageDrawable? = null
    var hasService: Boolean = false
    @JvmField
    val highlightStyle = ArrayList<RectF>()

    @Volatile
    @JvmField
    var bitmapScaleFactor = 1f

    val showMoreButton: Boolean

    // The on-page button that opens the article menu
    val moreButtonBounds: RectF

    val moreIcon: Drawable
    val moreBitmap: Bitmap
    val moreBitmapMirrored: Bitmap

    init {
        val root = AppRoot.instance()
        val resources = root.appContext.resources
        // Read once in init, so a change to the setting takes effect only for overlays created
        // afterwards.
        showMoreButton = root.appConfiguration.readingSettings.addCornerPageMenu
        val iconColor = resources.getColor(R.color.colorOnSecondary)
        moreButtonBounds = RectF()
        moreIcon = resources.getDrawable(R.drawable.ic_more_vert_24dp)
        val p = Paint()
        p.isAntiAlias = true
        p.color = iconColor
        // Alpha 60 out of 255 keeps the corner triangle faint.
        p.alpha = 60
        // The corner triangle is hitSizePx square, about 2.1 times the icon size. For example, a
        // 48 px icon gives a 100 px triangle.
        val w = hitSizePx
        moreBitmap = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888)
        // translucent triangle in the top-left corner
        val path = Path()
        path.moveTo(0f, 0f)
        path.lineTo(0f, w.toFloat())
        path.lineTo(w.toFloat(), 0f)
        Canvas(moreBitmap).drawPath(path, p)
        val m = Matrix()
        // A 90-degree rotation moves the filled triangle from the top-left corner to the top-right
        // corner, for right-aligned pages.
        m.postRotate(90f)
        moreBitmapMirrored = Bitmap.createBitmap(
            moreBitmap, 0, 0, moreBitmap.width,
            moreBitmap.height, m, true
        )
    }

    fun buildHighlights() {
        // The queue is replaced first, so every early return still leaves an empty queue rather
        // than old highlights.
        pendingHighlights = ConcurrentLinkedQueue()
        val p = page ?: return
        val issueLayout = p.issueLayout
        // Highlights are built unless the issue hides them, and a missing layout or issue counts
        // as not hidden. The user's full-screen highlight setting must also be on.
        if ((issueLayout == null
                    || issueLayout.issue == null
                    || issueLayout.issue?.highlightsHidden != true)
            && AppRoot.instance().userSettings.showHighlightFullScreen
        ) {
            val articles = p.articles
            if (articles == null || articles.size <= 0) return
            for (article in articles) {
                val headlineBlock = article.getHeadline(false)
                // Only articles with a positive word count and a headline whose first rectangle is
                // non-null get a bubble.
                if (article.wordCount > 0 && headlineBlock != null) {
                    val rects = headlineBlock.rects
                    if (rects != null
                        && !rects.isEmpty()
                        && rects[0] != null
                    ) pendingHighlights!!.add(
                        ArticleHighlight(
                            article
                        )
                    )
                }
            }
        }
    }

    /**
     * Collects the interactive regions of the page (links, article blocks, headlines, ads)
     * into hitRegions, unless they have been collected already.
     * Region styles: 0 - headline, 1 - link or article block, 3 - ad.
     */
    fun buildHitRegions() {
        val p = page
        if (hitRegions != null || p == null) return
        // All phone, email and URL links are dropped unless sharing has a reachable service and
        // the external-links feature flag is on. Other link types are kept either way.
        val skipAllLinks =
            !(AppRoot.instance().sharing.hasReachableService() &&
                    AppRoot.instance().appConfiguration.featureFlags.isReaderExternalLinksEnable)
        val items = ArrayList<PageDrawable>()
        // Assigned before filling, so even an empty list marks the regions as built and prevents
        // repeated rebuilding.
        hitRegions = items

        val Articles = p.articles
        val Links = p.links
        val Ads = p.layouts
        // The nested ifs return only when articles, links and ads are all missing or empty.
        if (Articles == null || Articles.size <= 0) if (Links == null || Links.size <= 0) if (Ads == null || Ads.size <= 0) return
        if (Links != null && Links.size > 0) {
            for (link in Links) {
                val linkType = link.type
                if (skipAllLinks
                    && (linkType.equals("Phone", ignoreCase = true)
                            || linkType.equals("Email", ignoreCase = true)
                            || linkType.equals("Url", ignoreCase = true))
                ) continue
                if (linkType.equals("Phone", ignoreCase = true)) {
                    // Phone links are useless without telephony
                    val hasTelephony: Boolean
                    val context: Context = AppRoot.instance().appContext

                    // Any exception from the package manager is logged and treated as no
                    // telephony, so the phone link is skipped.
                    hasTelephony = try {
                        context.packageManager.hasSystemFeature("android.hardware.telephony")
                    } catch (e1: Exception) {
                        timber.log.Timber.e(e1)
                        false
                    }
                    if (!hasTelephony) continue
                }

                val linkRects = link.rects
                if (linkRects == null || linkRects.size <= 0) continue

                // merge link rectangles sharing the same bottom line into one band
                var buffer: Rect? = null
                // A rectangle whose bottom equals the band's bottom widens the band to cover both.
                // Any other rectangle closes the band as a style-1 region and starts a new one.
                // For example, rectangles at left 0, width 50 and at left 60, width 40, both with
                // bottom 20, merge into one band from 0 to 100.
                for (linkRect in linkRects) {
                    if (buffer == null) {
                        buffer = linkRect.toRect()
                        continue
                    }
                    if (buffer.bottom == linkRect.top + linkRect.height) {
                        buffer.right = Math.max(buffer.right, linkRect.left + linkRect.width)
                        buffer.left = Math.min(buffer.left, linkRect.left)
                        continue
                    }
                    items.add(
                        RegionHighlight(
                            RectF(buffer),
                            1, link
                        )
                    )
                    buffer = linkRect.toRect()
                }
                if (buffer != null) items.add(
                    RegionHighlight(
                        RectF(buffer),
                        1, link
                    )
                )
            }
        }
        if (Articles != null) {
            for (article in Articles) {
                // Placement, previous and next blocks each become style-1 regions, and headline
                // rectangles become style-0 regions tied to the article.
                val placementBlock = article.placement
                if (placementBlock != null
                    && placementBlock.bounds != null
                ) items.add(
                    RegionHighlight(
                        article.placement.bounds.toRectF(1.0f),
                        1, article.placement
                    )
                )
                val previousBlock = article.previous
                if (previousBlock != null
                    && previousBlock.rect != null
                ) items.add(
                    RegionHighlight(
                        article.previous.rect!!.toRectF(1.0f),
                        1, article.previous
                    )
                )
                val nextBlock = article.next
                if (nextBlock != null
                    && nextBlock.rect != null
                ) items.add(
                    RegionHighlight(
                        article.next.rect!!.toRectF(1.0f),
                        1, article.next
                    )
                )
                val headlineBlock = article
                    .getHeadline(false)
                if (headlineBlock != null) {
                    val headlineRects = headlineBlock.rects
                    if (headlineRects != null && headlineRects.size > 0) for (rectF in headlineRects as ArrayList<PageRect>) {
                        items.add(RegionHighlight(RectF(rectF.toRect()), 0, article))
                    }
                }
            }
        }

        // Ad regions, style 3, are added only while the device is connected. A list built offline
        // keeps no ads until release clears it.
        if (NetworkUtils.isConnected()) {
            if (Ads != null) for (ad in Ads) {
                items.add(RegionHighlight(RectF(ad.layoutRect.toRect()), 3, ad))
            }
        }
    }

    open fun setPage(c: Page?) {
        // Setting the same page again while its bitmap exists does nothing. Any other call
        // releases all state before the new page is stored.
        if (page === c && bitmap != null) return
        release()
        page = c
        if (c != null && c.issueLayout != null
            && c.issueLayout.issue != null
        ) {
            val service = AppRoot.instance().serviceManager.getServiceByName(
                c.issueLayout.issue!!.serviceName
            )
            // True only when the issue's service is found by name and is enabled.
            hasService = service != null && service.enabled
        } else {
            hasService = false
        }
    }

    /**
     * After this, page, bitmap, search cache, selection and both region collections are empty or
     * null, so the next build starts from scratch.
     */
    open fun release() {
        if (searchCache != null) {
            searchCache!!.release()
        }
        searchCache = null
        selectedHighlight = null
        if (bitmap != null) {
            bitmap!!.recycle()
            bitmap = null
        }
        if (hitRegions != null) {
            hitRegions!!.clear()
            hitRegions = null
        }
        if (pendingHighlights != null) {
            pendingHighlights!!.clear()
            pendingHighlights = null
        }
        page = null
    }

    /**
     * Draws the visible regions onto the canvas and collects the rectangles the regions
     * report back into outputBuffer.
     */
    fun drawRegions(
        regions: AbstractCollection<*>?, canvas: Canvas,
        originX: Float, originY: Float, scale: Float, resolutionFactor: Float,
        outputBuffer: ArrayList<RectF>?
    ) {
        // The output list is cleared first, so it never keeps rectangles from an earlier call,
        // even when nothing is drawn.
        if (outputBuffer != null) outputBuffer.clear()
        if (regions == null || regions.isEmpty()) return
        val p = page ?: return
        val pageRect = p.rect
        // left and top are the page's origin in canvas pixels at this scale.
        val left = pageRect.left * scale + originX
        val top = pageRect.top * scale + originY

        val clipRect = RectF(
            0.0f, 0.0f, canvas.width
                .toFloat(), canvas.height.toFloat()
        )
        // Shifts the canvas rectangle into the page's scaled space for isVisible. For example,
        // left 100, top 50 and a 1080x1920 canvas give (-100, -50, 980, 1870).
        clipRect.offset(-left, -top)
        var highlightsDrawn = 0
        for (`object` in regions) {
            val drawable = `object` as PageDrawable
            if (!isRegionVisible(
                    currentIssue,
                    drawable
                ) || !drawable.isVisible(clipRect, scale)
            ) continue
            val highlightAnimations =
                pulseAnimators
            var animationIndex = 0
            // Only regions other than links, blocks and ads (style 1 and 3) are spread across
            // animators. The index is count / 5 % 5, so with five animators regions 0 to 4 use
            // animator 0, regions 5 to 9 use animator 1, and from region 25 the pattern starts
            // over at animator 0.
            if (drawable is RegionHighlight
                && drawable.style != 1 && drawable.style != 3
            ) {
                animationIndex = highlightsDrawn / highlightAnimations.size %
                        highlightAnimations.size
                ++highlightsDrawn
            }
            // The animated value runs from 0 to 60, so it maps to an opacity from 0 to 1; for
            // example, 30 gives 0.5.
            val opaqueness = highlightAnimations[animationIndex].animatedValue as Int * 1.0f /
                    MAX_HIGHLIGHT_ANIMATION_ALPHA
            val enhancedBorder = drawable == selectedHighlight
            drawable.drawPage(canvas, left, top, scale, resolutionFactor,
                enhancedBorder, opaqueness)?.also {
                if (outputBuffer != null) outputBuffer.add(it)
            }
        }
    }

    fun drawMoreButton(
        canvas: Canvas, leftGraphic: Float, topGraphic: Float,
        right: Int,
        articleWidth: Int, rightAlign: Boolean
    ) {
        // Nothing is drawn and moreButtonBounds is left unchanged when the corner menu setting is
        // off.
        if (showMoreButton) {
            val x = leftGraphic.toInt()
            // The icon sits marginPx inside the top corner. For example, x 0, width 1000, icon 48
            // and margin 4 put a right-aligned icon at left 948.
            val left = if (rightAlign) x + articleWidth -
                    iconSizePx -
                    marginPx
            else
                x + marginPx
            val top = topGraphic.toInt() + marginPx
            moreIcon.setBounds(
                left, top, left + iconSizePx,
                iconSizePx + top
            )
            moreIcon.draw(canvas)
            val cornerBitmap = if (rightAlign) moreBitmapMirrored else moreBitmap
            if (cornerBitmap != null) {
                canvas.drawBitmap(
                    cornerBitmap,
                    if (rightAlign) articleWidth + leftGraphic - cornerBitmap.width else leftGraphic,
                    topGraphic, null
                )
                // When right-aligned, the stored bounds are measured from right, not from
                // articleWidth as used for the bitmap just drawn.
                val buttonLeft = (if (rightAlign) right + leftGraphic - cornerBitmap.width else leftGraphic).toInt()
                moreButtonBounds.set(
                    buttonLeft.toFloat(), topGraphic,
                    (cornerBitmap.width + buttonLeft).toFloat(), cornerBitmap.height + topGraphic
                )
            }
        }
    }

    /**
     * Loads the page bitmap; when two parts are returned the second one is drawn onto the first.
     */
    fun loadPageBitmap(pageOrder: Int): Bitmap? {
        // Requires a page with an issue layout and issue, or the !! throws. The decoder returns up
        // to two parts, at index 0 and index 1.
        val bgLo = BitmapDecoder.decodePage(page!!.issueLayout.issue!!.pagesFolder, pageOrder)
        if (bgLo == null || bgLo.size == 0) return null
        try {
            if (bgLo[0] != null) {
                // The first part is redrawn into a new RGB_565 bitmap and the original is
                // recycled. This halves memory per pixel and drops any alpha.
                if (bgLo[0]!!.config != Bitmap.Config.RGB_565) {
                    val binary = Bitmap.createBitmap(
                        bgLo[0]!!.width, bgLo[0]!!.height,
                        Bitmap.Config.RGB_565
                    )
                    val buffer = Canvas(binary)
                    val hq = Paint()
                    hq.color = Color.BLACK
                    buffer.drawBitmap(bgLo[0]!!, 0f, 0f, hq)
                    bgLo[0]!!.recycle()
                    bgLo[0] = binary
                }
            }
            if (bgLo[0] != null && bgLo[1] != null) {
                val bf = Canvas(if (bgLo[0] != null) bgLo[0] else bgLo[1]!!)
                val m = Matrix()
                // The second part is scaled by the width ratio so it covers the first. For
                // example, 1000 px over 500 px gives a ratio of 2.
                if (bgLo[0]!!.width != bgLo[1]!!.width) {
                    val ratio = java.lang.Float.valueOf(bgLo[0]!!.width.toFloat())!! /
                            java.lang.Float.valueOf(bgLo[1]!!.width.toFloat())!!
                    m.postScale(ratio, ratio)
                }
                bf.drawBitmap(bgLo[1]!!, m, Paint())
                bgLo[1]!!.recycle()
                bgLo[1] = null
            } else if (bgLo[1] != null) {
                if (bgLo[1]!!.config != Bitmap.Config.RGB_565) {
                    val binary = Bitmap.createBitmap(
                        bgLo[1]!!.width, bgLo[1]!!.height,
                        Bitmap.Config.RGB_565
                    )
                    val buffer = Canvas(binary)
                    val hq = Paint()
                    hq.color = Color.BLACK
                    buffer.drawBitmap(bgLo[1]!!, 0f, 0f, hq)
                    bgLo[1]!!.recycle()
                    bgLo[1] = binary
                }
            }
        } catch (e: OutOfMemoryError) {
            timber.log.Timber.e(e)
        }
        return bgLo[0] ?: bgLo[1]
    }

    fun isHighlightHidden(service: Bookmarks?): Boolean {
        if (page == null) return true
        // With no page or no article, the highlight is hidden. Otherwise it is hidden only when
        // the issue's service is enabled, bookmarks are given, and they do not contain this page's
        // index.
        return if (!hasArticle()) true else hasService && service != null
                && !service.containsPage(page!!.pageIndex)
    }

    /**
     * Starts a 100 ms timer on the main thread that redraws through the referenced view.
     */
    fun startAnimationTimer(reference: WeakReference<*>): io.reactivex.internal.operators.maybe.MaybeCallbackObserver<*> {
        val unit = TimeUnit.MILLISECONDS
        val scheduler = io.reactivex.schedulers.Schedulers.computation()
        io.reactivex.internal.functions.ObjectHelper.requireNonNull(unit, "unit is null")
        io.reactivex.internal.functions.ObjectHelper.requireNonNull(scheduler, "scheduler is null")
        // The first tick comes at once, then one every 100 ms on the computation scheduler, and
        // each tick is delivered on the main thread.
        val ticks = io.reactivex.Observable.interval(Math.max(0L, 0L), Math.max(0L, 100L), unit, scheduler).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        // Ticks run until the page has content or the view is gone (StopWhenDetachedPredicate).
        val check = StopWhenDetachedPredicate(this, reference)
        val checked = ticks.takeUntil(check)
        // takeUntil passes on the tick that meets the condition and then completes. lastElement
        // keeps only that final tick, so the consumer runs once, when ticking stops.
        val source = checked.lastElement()
        val consumer = PostToViewConsumer(this, reference)
        val onError = io.reactivex.internal.functions.Functions.ON_ERROR_MISSING
        val observer = io.reactivex.internal.operators.maybe.MaybeCallbackObserver(consumer, onError, io.reactivex.internal.functions.Functions.EMPTY_ACTION)
        // The returned observer is a Disposable, so a caller can dispose it to stop the timer
        // early. Errors go to ON_ERROR_MISSING rather than to a handler here.
        source.subscribe(observer)
        return observer
    }

    abstract fun draw(
        canvas: Canvas, leftGraphic: Float,
        topGraphic: Float, targetScale: Float, nightMode: Boolean
    )

    val currentIssue: LibraryItem?
        get() = page?.issueLayout?.issue

    abstract fun hasArticle(): Boolean

    abstract fun render(request: BaseRenderView.RenderRequest?)

    companion object {
        // The top of each animator's range; drawRegions divides by it to get an opacity from 0 to
        // 1.
        private const val MAX_HIGHLIGHT_ANIMATION_ALPHA = 60

        @JvmField
        val iconSizePx = DisplayUtils.dpToPx(24)

        @JvmField
        val hitSizePx = (iconSizePx * 2.1).toInt()

        @JvmField
        val marginPx = DisplayUtils.dpToPx(2)

        // Five animators shared by all overlays. They are not started here, and until something
        // starts them drawRegions reads their current values.
        @JvmField
        val pulseAnimators = arrayOf(
            ValueAnimator.ofInt(0, MAX_HIGHLIGHT_ANIMATION_ALPHA),
            ValueAnimator.ofInt(0, MAX_HIGHLIGHT_ANIMATION_ALPHA),
            ValueAnimator.ofInt(0, MAX_HIGHLIGHT_ANIMATION_ALPHA),
            ValueAnimator.ofInt(0, MAX_HIGHLIGHT_ANIMATION_ALPHA),
            ValueAnimator.ofInt(0, MAX_HIGHLIGHT_ANIMATION_ALPHA)
        )

        /**
         * Unless all regions are shown, comment bubbles and headline regions are hidden.
         */
        @JvmStatic
        fun isRegionVisible(
            iss: LibraryItem?,
            region: PageDrawable?
        ): Boolean {
            return try {
                // When not all regions are shown and the issue is neither purchased nor
                // subscribed, CommentBubble drawables (ArticleHighlight included) and style-0
                // headline regions are hidden. Every other region stays visible.
                if (!AppRoot.instance().userSettings.showAllRegions
                    && !(iss!!.isPurchased || iss.isSubscribed)
                ) {
                    if (region !is CommentBubble) {
                        if (region !is RegionHighlight) return true
                        if (region.style != 0) return true
                    }
                    false
                } else true
            } catch (e: NullPointerException) {
                timber.log.Timber.e(e)
                false
            }
        }
    }
}
