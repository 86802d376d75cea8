/*
 * Shows one page at a time using three slots: currentPageBox is drawn at the view's zoom and
 * offsets, and nextPageBox and prevPageBox are drawn beside it at their base zoom when they hold a
 * page. setCurrentPage loads a page and its neighbours. During a drag, isScrolledToEdge rotates
 * the slots once the drag passes a threshold, refills the vacated slot through onPageFlipStart or
 * onPageFlipEnd, and calls applyPageLayout to reset the zoom and notify the listener. Each PageBox
 * wraps one PageOverlay and derives its fit-height and fit-width zooms from the view size. The
 * fit-to-width choice is stored per issue in shared preferences.
 */
package com.evsanor.pressreader.android.calrilor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.article2.Page;
import app.article2.PageItem;
import com.evsanor.pressreader.android.CalriLor;
import app.config.DisplayUtils;
import app.di5.AppRoot;
import readingmap.ReadingMap.RenderRect;
import app.router.ContextLookup;

import java.lang.ref.WeakReference;

/**
 * CalriLor used in single page view mode
 */
public class SinglePageCalriLor extends BaseRenderView {
    /**
     * Box shown at the view's zoom; isScrolledToEdge rotates boxes among the three fields, so
     * after a swap each field can point to a different box.
     */
    public PageBox currentPageBox;
    /**
     * Filled by onPageFlipStart with currentPage.getPreviousPage(), or with getPageNPlus1() on a
     * tablet first page, and drawn at getSiblingNextX.
     */
    public PageBox nextPageBox;
    /**
     * Filled by onPageFlipEnd with currentPage.getNextPage(), or with getPage0() on a tablet last
     * page, and drawn at getSiblingPrevX.
     */
    public PageBox prevPageBox;

    public SinglePageCalriLor(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Boxes must exist before the gesture handlers or onDraw touch them, so onScaleReset runs
        // first and onZoomSettled then installs the detectors and touch listener.
        onScaleReset();
        onZoomSettled();
    }

    @Override
    public final void onScaleReset() {
        // Each new PageBox creates its own overlay, so this drops every loaded page and the slots
        // stay empty until setCurrentPage fills them.
        currentPageBox = new PageBox();
        nextPageBox = new PageBox();
        prevPageBox = new PageBox();
    }

    @Override
    public final void onPageFlipStart(boolean forceUpdate) {
        // After a leftward swap, nextPageBox still points at the box that has just become current,
        // so a fresh box keeps the two slots from sharing one overlay.
        if (nextPageBox == currentPageBox) {
            nextPageBox = new PageBox();
        }
        // A first page has no previous page, so the slot is emptied; on a tablet it shows
        // getPageNPlus1() instead, unless the page is a PageItem.
        if (currentPage == null || currentPage.isFirstPage()) {
            nextPageBox = new PageBox();
            if (isTabletLayout() && currentPage != null && currentPage.isFirstPage() && !(currentPage instanceof PageItem)) {
                PageBox.setPage(nextPageBox, getPageNPlus1(), forceUpdate);
            }
        } else if (isTabletLayout() && currentPage.isFirstPage()) {
            PageBox.setPage(nextPageBox, getPageNPlus1(), forceUpdate);
        } else {
            PageBox.setPage(nextPageBox, currentPage.getPreviousPage(), forceUpdate);
        }
    }

    @Override
    public final void onPageFlipEnd(boolean forceUpdate) {
        // After a rightward swap, prevPageBox still aliases the new current box, so it is replaced
        // before being refilled.
        if (prevPageBox == currentPageBox) {
            prevPageBox = new PageBox();
        }
        // A last page has no next page, so the slot is emptied; on a tablet it shows getPage0()
        // instead, unless the page is a PageItem.
        if (currentPage == null || currentPage.isLastPage()) {
            prevPageBox = new PageBox();
            if (isTabletLayout() && currentPage != null && currentPage.isLastPage() && !(currentPage instanceof PageItem)) {
                PageBox.setPage(prevPageBox, getPage0(), forceUpdate);
            }
        } else if (isTabletLayout() && currentPage.isLastPage()) {
            PageBox.setPage(prevPageBox, getPage0(), forceUpdate);
        } else {
            PageBox.setPage(prevPageBox, currentPage.getNextPage(), forceUpdate);
        }
    }

    @Override
    public final boolean isSinglePageLayout() {
        return true;
    }

    @Override
    public final void clearHighlight() {
        if (currentPageBox != null) {
            // Calls release on the shown overlay before the base class clears the highlight state.
            currentPageBox.page.release();
        }
        super.clearHighlight();
    }

    @Override
    public final void onFitToWidthChanged(boolean enabled) {
        // Stored per issue: a cid of 42 uses the key Calrilor_fitwidth_single_42, the same key
        // that isFitWidthEnabled reads; currentPage must be non-null here.
        AppRoot.getInstance().getUserSettings().preferences.edit()
                .putBoolean("Calrilor_fitwidth_single_" + currentPage.issueLayout.getIssue().getCid(), enabled).apply();
    }

    @Override
    public final boolean isScrolledToEdge() {
        // No paging and no edge clamping happen while a pinch is in progress.
        if (!scaling) {
            Page curPage = currentPageBox.page.page;
            // A rightward drag swaps to prevPageBox once offsetX reaches the current left offset
            // plus half of that page's base-zoom width; with a left offset of 0 and an 800px page,
            // the swap happens at offsetX 400.
            if (offsetX > 0 && lastScrollX > 0 && prevPageBox.getTotalWidth() > 0 && offsetX >= currentPageBox.getLeftOffset() + prevPageBox.getScaledWidth(prevPageBox.getBaseZoom(fitToWidth)) / 2) {
                currentPage = prevPageBox.page.page;

                // The boxes rotate: the far slot's overlay is released, the old current box
                // becomes nextPageBox, and onPageFlipEnd refills the vacated prevPageBox.
                nextPageBox.page.release();
                nextPageBox = currentPageBox;
                currentPageBox = prevPageBox;
                onPageFlipEnd(false);
                // Moves the offset into the new page's frame by subtracting its base-zoom width
                // and the gap; offsetX 450 with an 800px page gives -350 minus PAGE_GAP.
                offsetX = offsetX - currentPageBox.getScaledWidth(currentPageBox.getBaseZoom(fitToWidth)) - PAGE_GAP;
                offsetY = 0;
                applyPageLayout();
                return true;
            } else if (offsetX < 0 && lastScrollX < 0 && nextPageBox.getTotalWidth() > 0) {
                int maxScroll;
                if (isZoomedIn()) {
                    // When zoomed in, the limit is the current width minus twice the next page's
                    // centring margin; otherwise it is half the current width minus the next
                    // page's left offset, so a 1000px page with an offset of 40 gives 460.
                    maxScroll = currentPageBox.getTotalWidth() - 2 * nextPageBox.getLeftForZoom(nextPageBox.getBaseZoom(fitToWidth));
                } else {
                    maxScroll = currentPageBox.getTotalWidth() / 2 - nextPageBox.getLeftOffset();
                }
                if (Math.abs(offsetX) > maxScroll) {
                    currentPage = nextPageBox.page.page;

                    prevPageBox.page.release();
                    prevPageBox = currentPageBox;
                    currentPageBox = nextPageBox;
                    onPageFlipStart(false);
                    // Adds the old current page's width and the gap, so offsetX -500 on a 1000px
                    // page becomes 500 plus PAGE_GAP.
                    offsetX = prevPageBox.getTotalWidth() + offsetX + PAGE_GAP;
                    offsetY = 0;
                    applyPageLayout();
                    return true;
                }
            }
            // Outside the tablet layout, the first and last pages have an empty slot on one side,
            // so overscroll there is clamped and a glow is shown instead of a swap.
            if (curPage != null && !isTabletLayout() && (curPage.isLastPage() || curPage.isFirstPage())) {
                float curPageWidth = curPage.rect.toRectF(zoom).width();
                // First page: when its right edge stops short of the view's right side, a zoomed
                // page is pinned right-aligned and an unzoomed one is recentred.
                if (offsetX + curPageWidth + currentPageBox.getLeftOffset() < getViewWidth() && curPage.isFirstPage()) {
                    animateRightGlow();
                    if (currentPageBox.isZoomed(zoom)) {
                        offsetX = getViewWidth() - curPageWidth;
                    } else {
                        offsetX = currentPageBox.getLeftOffset();
                    }
                } else if (offsetX > currentPageBox.getLeftOffset() && curPage.isLastPage()) {
                    // Last page dragged right past its left offset: a zoomed page is pinned to the
                    // left edge, and an unzoomed one is recentred only on a rightward scroll.
                    animateLeftGlow();
                    if (currentPageBox.isZoomed(zoom)) {
                        offsetX = 0;
                    } else if (lastScrollX > 0) {
                        offsetX = currentPageBox.getLeftOffset();
                    }
                }

            }
        }
        return false;
    }

    public final void applyPageLayout() {
        // Fit-to-width and zoom are read again for the new current box, so any zoom the old page
        // had is dropped.
        fitToWidth = isFitWidthEnabled();
        zoom = currentPageBox.getBaseZoom(fitToWidth);

        // Hit regions, the animation timer and the highlights belong to the overlay now shown, so
        // they are rebuilt before the redraw and the page-change callback.
        currentPageBox.page.buildHitRegions();
        currentPageBox.reset();
        currentPageBox.clearPage();
        postInvalidate();

        // The listener must implement CalriLor.PageChangeListener, or this cast throws.
        if (getListener() != null) {
            ((CalriLor.PageChangeListener) getListener()).onPageChanged(currentPage);
        }
    }

    public final boolean isFitWidthEnabled() {
        // Defaults to fit-to-width when nothing is stored, and is false when there is no current
        // page.
        return currentPage != null && AppRoot.getInstance().getUserSettings().preferences
                .getBoolean("Calrilor_fitwidth_single_" + currentPage.issueLayout.getIssue().getCid(), true);
    }


    @Override
    public BoxInterface getDisplayBox() {
        return currentPageBox;
    }

    @Override
    public RenderRect[] getRenderViewReadingMapData() {
        // The array always has one slot, which stays null when there is no current box;
        // currentPage must be non-null otherwise.
        RenderRect[] regions = new RenderRect[1];
        if (currentPageBox != null) {
            // The viewport is given as fractions of the page: offsetX -200, a view width of 500
            // and a page width of 1000 give x 0.2 and width 0.5; zoom follows as a percentage of
            // DisplayUtils.baseScale and as a ratio to the base zoom.
            regions[0] = new RenderRect(-offsetX / currentPageBox.getTotalWidth(),
                    -offsetY / currentPageBox.getTotalHeight(),
                    (float) getViewWidth() / currentPageBox.getTotalWidth(),
                    (float) getViewHeight() / currentPageBox.getTotalHeight(),
                    100.0F * zoom / DisplayUtils.baseScale,
                    zoom / currentPageBox.getBaseZoom(fitToWidth),
                    1.0F,
                    currentPage.pageIndex);
        }
        return regions;
    }

    public final class PageBox implements BoxInterface {
        /**
         * Created once per box; setPage changes its page, so one box is reused for many pages.
         */
        public final PageOverlay page = createRenderer();

        /**
         * Zoom at which the page width fills the view width.
         */
        public float maxZoom;
        /**
         * Zoom at which the page height fills the view, capped at maxZoom and set equal to it when
         * the view is wider than tall.
         */
        public float fitZoom;

        @Override
        public final boolean containsX(float x) {
            // One box spans the whole horizontal range of the view.
            return true;
        }

        @Override
        public final float getFitWidthZoom() {
            return maxZoom;
        }

        @Override
        public final float getMinZoom() {
            return fitZoom;
        }

        @Override
        public final int getScaledWidth(float nodeZoom) {
            // Width in pixels at the given zoom, truncated to int; it is 0 while the box has no
            // page, which callers use as the empty-slot test.
            return page.page == null ? 0 : (int) page.page.rect.toRectF(nodeZoom).width();
        }

        @Override
        public final float getBaseZoom(boolean fitToWidth) {
            return fitToWidth ? maxZoom : fitZoom;
        }

        @Override
        public final int getScaledHeight(float nodeZoom) {
            return page.page == null ? 0 : (int) page.page.rect.toRectF(nodeZoom).height();
        }

        /**
         * Places this node on new page. If forceUpdate is true, then image of the same page will be reloaded.
         */
        public static void setPage(PageBox node, Page page, boolean forceUpdate) {
            PageOverlay overlay = node.page;
            // An unchanged page is left as it is unless forceUpdate asks for a reload.
            if (forceUpdate || overlay.page != page) {
                overlay.setPage(page);
                node.updateLayout();
                BaseRenderView root = node.outerView();
                // The render request covers the whole view rounded to tile bounds, at the zoom the
                // box will be shown at; a null page only clears the overlay and recomputes the
                // layout.
                Rect viewRect = BaseRenderView.roundToTiles(new Rect(0, 0, root.getViewWidth(), root.getViewHeight()));

                //prepare bitmap request
                if (overlay.page != null) {
                    overlay.render(new BaseRenderView.RenderRequest(overlay.page.pageIndex, viewRect, node.getBaseZoom(root.fitToWidth)));
                }
            }
        }

        private SinglePageCalriLor outerView() {
            return SinglePageCalriLor.this;
        }

        @Override
        public final PageOverlay[] getOverlays() {
            if (page != null) {
                return new PageOverlay[]{page};
            }
            return null;
        }

        @Override
        public final int getLeftOffset() {
            // Uses the view's current zoom rather than the box's base zoom, as getTotalWidth and
            // getTotalHeight also do.
            return getLeftForZoom(zoom);
        }

        @Override
        public final int getTotalWidth() {
            return getScaledWidth(zoom);
        }

        @Override
        public final int getTotalHeight() {
            return getScaledHeight(zoom);
        }

        @Override
        public final int getLeftForZoom(float zoom) {
            // Centres the page horizontally unless it is wider than the view: a 1080px view and a
            // 600px page give (1080 - 600) / 2 = 240, while a zoomed page starts at 0.
            return isZoomed(zoom) ? 0 : (getViewWidth() - getScaledWidth(zoom)) / 2;
        }

        @Override
        public final boolean isFirst() {
            // Requires a page in the box, and isLast requires one too.
            return page.page.isFirstPage();
        }

        @Override
        public final void updateLayout() {
            fitZoom = 0;
            float viewHeight = getViewHeight();
            float viewWidth = getViewWidth();
            if (page.page != null) {
                fitZoom = viewHeight / page.page.rect.height;
            }
            // If the slot has no page, getScaledWidth(1) is 0 and maxZoom becomes infinity.
            maxZoom = viewWidth / getScaledWidth(1);
            // A 1080x1920 view and a 1000x1400 page give maxZoom 1.08 and fitZoom 1.37, which is
            // capped to 1.08; in a 1920x1080 view, fitZoom becomes maxZoom, 1.92, because the view
            // is wider than tall.
            if (fitZoom > maxZoom || viewHeight < viewWidth) {
                fitZoom = maxZoom;
            }
        }

        @Override
        public final void reset() {
            BaseRenderView view = SinglePageCalriLor.this;
            // The timer's disposable joins the view's disposables so it is disposed with the view,
            // and the weak reference stops the timer from holding the view.
            view.disposables.add(page.startAnimationTimer(new WeakReference<>(view)));
        }

        public final void clearPage() {
            page.buildHighlights();
        }

        @Override
        public final boolean isZoomed(float zoom) {
            // A zoom of 0 or an unset maxZoom counts as not zoomed; otherwise zoomed means wider
            // than the view.
            return zoom != 0 && maxZoom != 0 && zoom > maxZoom;
        }

        @Override
        public final boolean isLast() {
            return page.page.isLastPage();
        }

        @Override
        public final boolean isFitToWidth() {
            return fitToWidth;
        }

        /**
         * Renders the page at the given zoom and offsets.
         */
        public final void drawPage(Canvas canvas, float offsetX, float offsetY, float zoom, boolean drawMoreButton) {
            PageOverlay renderer = this.page;
            // Empty boxes and PageItem pages are not drawn at all.
            if (renderer.page != null && !(renderer.page instanceof PageItem)) {
                renderer.draw(canvas, zoom, offsetX, offsetY, drawMoreButton);

                if (controller != null && renderer.isHighlightHidden(controller)) {
                    // Places the page's loader at its horizontal centre, using the total width at
                    // the view's zoom.
                    getNewspaperRenderView().updateLoader(renderer.page.pageIndex, getTotalWidth() / 2.0F + offsetX, renderer.hasArticle(),
                            controller != null && controller.containsPage(renderer.page.pageIndex));
                }

                // The more button gets a square area whose side is the page's scaled width.
                int buttonSize = renderer.page != null ? (int) renderer.page.rect.toRectF(zoom).width() : 0;
                this.page.drawMoreButton(canvas, offsetX, offsetY, buttonSize, buttonSize, true);
            }
        }
    }

    @Override
    public BoxInterface getSiblingBoxNext() {
        return nextPageBox;
    }

    @Override
    public BoxInterface getSiblingBoxPrev() {
        return prevPageBox;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Each frame moves every loader off-screen and clears its tag; only loaders that drawPage
        // positions again below stay visible.
        for (View loader : getNewspaperRenderView().logoLoaders) {
            loader.setTranslationX(-500f);
            loader.setTag(null);
        }

        if (currentPageBox == null || currentPageBox.page.page == null) {
            return;
        }
        PageOverlay pageRenderer = currentPageBox.page;

        if (highlightedArticle == null) {
            highlightCurrentArticle = false;
        }

        // The same getVerticalPadding offset is added to the page position and to the highlight
        // position, so the two stay aligned.
        float verticalCenter = getVerticalPadding(pageRenderer.page, zoom);
        currentPageBox.drawPage(canvas, offsetX + 0, offsetY + getPaddingTop() + verticalCenter, zoom, true);
        if (!scaling && highlightCurrentArticle) {
            float hlY = offsetY + getPaddingTop() + currentPage.rect.top * zoom;
            float hlScale = zoom;
            // When the highlighted article's photo is on the shown page, highlights are scaled by
            // the currentPage height over the box page height (1400 over 700 doubles the zoom) and
            // measured from the box page's top.
            if (currentPageBox.page != null && currentPageBox.page.page != null && highlightedArticle != null && highlightedArticle.photo.pageIndex == currentPageBox.page.page.pageIndex) {
                hlScale = zoom * currentPage.rect.height / currentPageBox.page.page.rect.height;
                hlY = offsetY + getPaddingTop() + currentPageBox.page.page.rect.top * zoom;
            }
            drawHighlights(canvas, offsetX, hlY + verticalCenter, hlScale);
        }

        // Siblings are drawn at their own base zoom, and only when they hold a page.
        if (nextPageBox.getTotalWidth() > 0) {
            nextPageBox.drawPage(canvas, getSiblingNextX(), getPaddingTop() + getVerticalPadding(nextPageBox.page.page, nextPageBox.getBaseZoom(fitToWidth)), nextPageBox.getBaseZoom(fitToWidth), false);
        }
        if (prevPageBox.getTotalWidth() > 0) {
            prevPageBox.drawPage(canvas, getSiblingPrevX(), getPaddingTop() + getVerticalPadding(prevPageBox.page.page, prevPageBox.getBaseZoom(fitToWidth)), prevPageBox.getBaseZoom(fitToWidth), false);
        }

        // The base class draws last, on top of the pages.
        super.onDraw(canvas);
    }

    @Override
    public void setCurrentPage(Page page, boolean forceUpdate) {
        // A null page leaves the view unchanged.
        if (page == null) {
            return;
        }
        highlightedArticle = null;
        currentPage = page;
        PageBox.setPage(currentPageBox, currentPage, forceUpdate);
        fitToWidth = isFitWidthEnabled();
        zoom = currentPageBox.getBaseZoom(fitToWidth);
        // Starts at the base zoom, with the page centred horizontally and scrolled to the top.
        offsetX = currentPageBox.getLeftOffset();
        offsetY = 0;
        // Neighbours are loaded only when not zoomed in; otherwise the sibling slots keep the
        // pages they had.
        if (!isZoomedIn()) {
            onPageFlipStart(forceUpdate);
            onPageFlipEnd(forceUpdate);
        }

        // The same rebuild, redraw and listener notification as applyPageLayout.
        currentPageBox.page.buildHitRegions();
        currentPageBox.reset();
        currentPageBox.clearPage();
        postInvalidate();

        if (getListener() != null) {
            ((CalriLor.PageChangeListener) getListener()).onPageChanged(currentPage);
        }
    }

    @Override
    public final void handleTouch(MotionEvent ev) {
        // Touches are ignored until the guard expires, the view is shown, interaction is idle and
        // a listener is set.
        if (currentPage == null
                || !isGuardExpired()
                || !isShown()
                || !isInteractionIdle()
                || getListener() == null) {
            return;
        }

        Page touchedPage = currentPageBox.page.page;
        if (touchedPage == null) {
            touchedPage = currentPage;
        }

        // Converts screen to page coordinates: rawX 600, offsetX 100 and zoom 2 give x 250; y also
        // subtracts the top padding and the vertical padding.
        dispatchTap(ev,
                touchedPage,
                (ev.getRawX() - offsetX) / zoom,
                (ev.getRawY() - getPaddingTop() - offsetY - getVerticalPadding(currentPage, zoom)) / zoom);
    }

    @Override
    public final void onZoomSettled() {
        // Replaces any earlier detectors: single taps hit-test the page, double taps zoom, and
        // pinches go through SafeScaleGestureDetector.
        gestureDetector = new GestureDetector(getContext(), new GestureHandler());
        gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Activity currentActivity = ContextLookup.findActivity(getContext());
                if (currentActivity == null) {
                    return false;
                }

                if (currentPage == null) {
                    return false;
                }
                PageOverlay pageRenderer = currentPageBox.page;
                Page touchedPage = pageRenderer.page;
                if (touchedPage == null || touchedPage.rect == null) {
                    return false;
                }

                final float x = e.getRawX() - offsetX;
                Rect statusBarVisibleFrame = new Rect();
                // Below the VANILLA_ICE_CREAM SDK level, with the fullscreen flag clear, the
                // visible frame's top is subtracted from rawY; otherwise the empty Rect
                // contributes 0.
                if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) & ((currentActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)) {
                    currentActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(statusBarVisibleFrame);
                }
                return handleTouchOnPage(pageRenderer, x, e.getRawY() - statusBarVisibleFrame.top - getPaddingTop() - offsetY - getVerticalPadding(currentPage, zoom), true, true);
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Runs before the position check, so even a double tap that is ignored counts as a
                // view change.
                notifyViewChanged();
                float verticalOffset = getVerticalPadding(currentPage, zoom);
                // Only taps below the top padding plus the vertical padding zoom, and a page that
                // cannot be rendered shows the no-zoom dialog instead.
                if (e.getRawY() > verticalOffset + getPaddingTop()) {
                    if (!canRenderPage()) {
                        showNoZoomDialog();
                        return false;
                    }
                    return zoomToPoint(currentPageBox, fitToWidth, null, e.getRawX(), e.getRawY() - verticalOffset, null);
                }
                return false;
            }
        });
        scaleDetector = new SafeScaleGestureDetector(getContext(), new ScaleHandler());
        setOnTouchListener(new TouchHandler());
    }

}
