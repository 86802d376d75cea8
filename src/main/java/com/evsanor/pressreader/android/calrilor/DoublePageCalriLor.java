/*
 * Shows a newspaper issue two pages at a time using three spreads: the visible one and one on each
 * side. Each spread has a left and a right page overlay, and the right page is scaled to the left
 * page's height. setCurrentPage snaps to a spread and fills it. onPageFlipStart then fills
 * nextSpread from earlier pages, and onPageFlipEnd fills prevSpread from later pages; rightToLeft
 * swaps the sides. While dragging, isScrolledToEdge rotates the three references past a
 * width-based threshold and shifts offsetX so content keeps its place. refreshSpread then restores
 * the base zoom from the per-issue fit-width preference.
 */
package com.evsanor.pressreader.android.calrilor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import com.evsanor.pressreader.android.CalriLor;
import com.evsanor.theborneopost.android.R;
import app.di5.AppRoot;
import app.router.ContextLookup;
import java.lang.ref.WeakReference;
import app.article2.Page;
import app.article2.PageItem;
import readingmap.ReadingMap.RenderRect;
import app.config.DisplayUtils;

public class DoublePageCalriLor extends BaseRenderView {
  public PageSpread prevSpread;
  public PageSpread nextSpread;
  public PageSpread currentSpread;
  /**
   * Horizontal inset for an edge spread that is pinned to the view side instead of centred (first
   * spread left-to-right, last right-to-left); it is computed once when the class loads.
   */
  public static final float pageMargin = PAGE_GAP + CalriLor.getSideMargin();
  /**
   * Slack of 5 density-scaled units. containsX adds it to both ends of the spread's hit span, and
   * a tap must clear the spread by this much before it flips pages.
   */
  public static final float edgeTapZone = 5 * DisplayUtils.density;
  /**
   * Drawn across the seam between the pages, and only in pdfMode when both halves hold a page.
   */
  public final Drawable spreadShadow = getResources().getDrawable(R.drawable.spread_shadow);

  public DoublePageCalriLor(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Drawable alpha runs from 0 to 255, so 180 leaves the shadow partly transparent.
    spreadShadow.setAlpha(180);
    // The three spreads must exist before any draw or touch, and onZoomSettled installs the
    // gesture detectors that the view needs from the start.
    onScaleReset();
    onZoomSettled();
  }

  @Override
  public final void onScaleReset() {
    // All three references are replaced together, discarding whatever pages the old spreads held.
    currentSpread = new PageSpread();
    prevSpread = new PageSpread();
    nextSpread = new PageSpread();
  }

  //region Render controller
  public final class PageSpread implements BoxInterface {
    /**
     * Either half may be empty. isFirst and isLast look at currentSpread: it is first when only
     * its right half has a page, and last when only its left half has one.
     */
    public final PageOverlay leftHalf = createRenderer();
    public final PageOverlay rightHalf = createRenderer();
    /**
     * Both values are recomputed by updateLayout. minScale is the zoom that fits the view height,
     * capped at fitWidth, and fitWidth is the zoom at which two page widths fill the view width.
     */
    public float minScale, fitWidth;

    @Override
    public final int getLeftForZoom(float scale) {
      if (!isZoomed(scale)) {
        // Below fit-width the spread is centred: a view of 1000 and a spread of 800 give a left
        // offset of 100. Past fit-width the offset is 0 and offsetX alone carries the panning.
        return (getViewWidth() - getScaledWidth(scale)) / 2;
      }
      return 0;
    }

    @Override
    public final int getScaledWidth(float scale) {
      if (leftHalf.page == null && rightHalf.page == null) {
        return 0;
      }

      // The left page sets the reference height and the right page is scaled to it. Example at
      // scale 1 with left 700x1000 and right 600x800: the right scale is 1.25, its width 750, and
      // the total 1450.
      Page page0 = leftHalf.page != null ? leftHalf.page : rightHalf.page;
      float pgW0 = leftHalf.page != null ? page0.rect.toRectF(scale).width() : 0;

      Page page1 = rightHalf.page != null ? rightHalf.page : leftHalf.page;
      // With no right page, left-to-right reuses the left page here, so a lone left page is
      // counted twice. Right-to-left counts it once, and a lone right page is counted once because
      // pgW0 is 0.
      float pgW1 = rightToLeft && rightHalf.page == null ? 0 : page1.rect.toRectF(scale * page0.rect.height / page1.rect.height).width();

      return (int) (pgW0 + pgW1);
    }

    @Override
    public final int getScaledHeight(float scale) {
      if (leftHalf.page == null && rightHalf.page == null) {
        return 0;
      }

      // The height follows the left page, or the right page when it is alone, because the right
      // page is scaled to that height.
      Page page0 = leftHalf.page != null ? leftHalf.page : rightHalf.page;
      return (int) page0.rect.toRectF(scale).height();
    }

    public final float getRightPageWidth() {
      if (rightHalf == null || rightHalf.page == null) {
        return 0;
      }

      // Same right-page term as getScaledWidth, but taken at the view's current zoom.
      return leftHalf == null || leftHalf.page == null
              ? rightHalf.page.rect.toRectF(zoom).width()
              : rightHalf.page.rect.toRectF(zoom * leftHalf.page.rect.height / rightHalf.page.rect.height).width();
    }

    @Override
    public final float getBaseZoom(boolean fitWidth) {
      // Returns fitWidth in fit-width mode and the fit-height minimum otherwise.
      return fitWidth ? this.fitWidth : minScale;
    }

    @Override
    public final float getFitWidthZoom() {
      return fitWidth;
    }

    @Override
    public final float getMinZoom() {
      return minScale;
    }

    @Override
    public final boolean isZoomed(float zoom) {
      // A zero zoom, or a fitWidth not yet computed, never counts as zoomed.
      return 0 != zoom && 0 != fitWidth && zoom > fitWidth;
    }

    @Override
    public final void reset() {
      // Restarts both halves' animation timers. The view is passed through a WeakReference, and
      // the returned handles are added to disposables.
      disposables.addAll(
              leftHalf.startAnimationTimer(new WeakReference<BaseRenderView>(DoublePageCalriLor.this)),
              rightHalf.startAnimationTimer(new WeakReference<BaseRenderView>(DoublePageCalriLor.this))
      );
    }

    // checks the currently displayed spread
    @Override
    public final boolean isLast() {
      // So every spread answers for currentSpread: true when its left half holds a page and its
      // right half does not.
      return currentSpread.leftHalf.page != null && currentSpread.rightHalf.page == null;
    }

    @Override
    public final boolean isFitToWidth() {
      return fitToWidth;
    }

    private DoublePageCalriLor outerView() {
      return DoublePageCalriLor.this;
    }

    @Override
    public final PageOverlay[] getOverlays() {
      // Builds a new two-element array on each call, left overlay first.
      return new PageOverlay[]{leftHalf, rightHalf};
    }

    public final void clearPages() {
      // Calls buildHighlights on both halves and leaves the page assignments unchanged.
      leftHalf.buildHighlights();
      rightHalf.buildHighlights();
    }

    @Override
    public final void updateLayout() {
      // Starting at 0 means that with an unmeasured view (zero width or height) minScale stays 0
      // and fitWidth keeps its previous value.
      minScale = 0;
      float viewHeight = getViewHeight();
      float viewWidth = getViewWidth();
      if (viewHeight > 0 && viewWidth > 0) {
        if (leftHalf.page != null) {
          // Keeps the larger viewHeight / pageHeight of the two pages, which is the zoom that
          // makes the shorter page fill the height.
          minScale = Math.max(minScale, viewHeight / leftHalf.page.rect.height);
        }
        if (rightHalf.page != null) {
          minScale = Math.max(minScale, viewHeight / rightHalf.page.rect.height);
        }

        // zoom to the width of both pages
        int scaledWidth = getScaledWidth(1);
        // && binds tighter than ||. The width is doubled when the left page is missing, or when
        // the right page is missing in right-to-left. Those are exactly the cases where
        // getScaledWidth counted one page, so fit-width always spans two widths: view 1000 with
        // two 700-wide pages gives 1000/1400 ≈ 0.714.
        fitWidth = viewWidth / (leftHalf.page == null || rightHalf.page == null && rightToLeft ? scaledWidth * 2 : scaledWidth);
        // Continuing the example, a view height of 1600 over 1000-high pages gives a fit-height
        // zoom of 1.6, which is cut down to 0.714.
        if (minScale > fitWidth) {
          minScale = fitWidth;
        }
      }
    }

    @Override
    public final int getLeftOffset() {
      return getLeftForZoom(zoom);
    }

    @Override
    public final int getTotalHeight() {
      return getScaledHeight(zoom);
    }

    @Override
    public final int getTotalWidth() {
      return getScaledWidth(zoom);
    }

    public final void drawSpread(Canvas canvas, float offsetX, float offsetY, float zoom, boolean drawLoader) {
      if (leftHalf.page == null && rightHalf.page == null) {
        return;
      }

      // Both rects use the same zoom; the right half's draw zoom is then rescaled by their height
      // ratio.
      RectF rectLeft = (leftHalf.page == null ? rightHalf.page : leftHalf.page).rect.toRectF(zoom);
      RectF rectRight = (rightHalf.page == null ? leftHalf.page : rightHalf.page).rect.toRectF(zoom);

      // A PageItem overlay is skipped, together with its loader update.
      if (!(leftHalf.page instanceof PageItem)) {
        leftHalf.draw(canvas, zoom, offsetX, offsetY, drawLoader);

        // When the highlight is hidden, the page's loader is centred on the left page, measured at
        // the view's zoom.
        if (leftHalf.page != null && leftHalf.isHighlightHidden(controller)) {
          getNewspaperRenderView().updateLoader(leftHalf.page.pageIndex,
                  leftHalf.page.rect.toRectF(DoublePageCalriLor.this.zoom).width() / 2.0F + offsetX,
                  leftHalf.hasArticle(), controller != null && controller.containsPage(leftHalf.page.pageIndex));
        }
      }

      if (!(rightHalf.page instanceof PageItem)) {
        // The right page starts after the left page's width, or at offsetX when it is alone. It is
        // drawn at zoom * leftHeight / rightHeight so both pages share one height.
        rightHalf.draw(canvas, rectLeft.height() * zoom / rectRight.height(), offsetX + (leftHalf.page != null ? rectLeft.width() : 0), offsetY, drawLoader);
        if (rightHalf.page != null && rightHalf.isHighlightHidden(controller)) {
          // The loader's centre is half of getRightPageWidth past where the right page starts.
          getNewspaperRenderView().updateLoader(rightHalf.page.pageIndex, offsetX + (leftHalf.page != null ? rectLeft.width() : 0) + getRightPageWidth() / 2,
                  rightHalf.hasArticle(), controller != null && controller.containsPage(rightHalf.page.pageIndex));
        }
      }

      // shadow
      if (pdfMode && leftHalf.page != null && rightHalf.page != null) {
        // The seam lies at the end of the left page.
        float centerOffsetX = offsetX + rectLeft.width();
        float centerDrawListOffset = 173 * zoom;

        // The shadow spans 173 * zoom on each side of the seam, and vertically from offsetY down
        // to the view height less offsetY.
        spreadShadow.setBounds(
                (int) (centerOffsetX - centerDrawListOffset),
                Math.round(offsetY),
                (int) (offsetX + rectLeft.width() + centerDrawListOffset),
                getHeight() - Math.round(offsetY));
        spreadShadow.draw(canvas);
      }

      // These widths skip the right page's height adjustment. They only size the more buttons, and
      // the last flag marks the right half.
      int sizeLeft = leftHalf.page == null ? 0 : (int) leftHalf.page.rect.toRectF(zoom).width();
      int sizeRight = rightHalf.page == null ? 0 : (int) rightHalf.page.rect.toRectF(zoom).width();
      int spreadSize = sizeLeft + sizeRight;

      if (sizeLeft > 0) {
        leftHalf.drawMoreButton(canvas, offsetX, offsetY, sizeLeft, spreadSize, false);
      }
      if (sizeRight > 0) {
        rightHalf.drawMoreButton(canvas, offsetX, offsetY, sizeRight, spreadSize, true);
      }
    }

    @Override
    public final boolean containsX(float relativeX) {
      // When zoomed past fit-width, every x counts as inside.
      if (isZoomed(zoom)) {
        return true;
      }
      // Edge spreads are pinned as setCurrentPage places them: right-aligned in right-to-left, at
      // pageMargin in left-to-right. Other spreads use the centred offset.
      float pageOffsetX = rightToLeft && isLast() || !rightToLeft && isFirst()
              ? (rightToLeft ? getRightAlignX() : pageMargin)
              : getLeftOffset();

      // The span is widened by edgeTapZone on both sides, and both ends are exclusive.
      return relativeX > pageOffsetX - edgeTapZone
              && relativeX < pageOffsetX + ((leftHalf.page != null ? (int)leftHalf.page.rect.toRectF(zoom).width() : 0) + (rightHalf.page != null ? (int)rightHalf.page.rect.toRectF(zoom).width() : 0)) + edgeTapZone;
    }

    // checks the currently displayed spread
    @Override
    public final boolean isFirst() {
      return currentSpread.leftHalf.page == null && currentSpread.rightHalf.page != null;
    }

    /**
     * Nothing happens unless force is set or either half's page reference has changed.
     */
    public static void setPages(PageSpread spread, Page page0, Page page1, boolean force) {
      PageOverlay pageRendererRight = spread.rightHalf;
      PageOverlay pageRendererLeft = spread.leftHalf;
      if (force || pageRendererLeft.page != page0 || pageRendererRight.page != page1) {
        pageRendererLeft.setPage(page0);
        pageRendererRight.setPage(page1);
        // Must run before the render requests, because getBaseZoom reads the minScale and fitWidth
        // that updateLayout sets.
        spread.updateLayout();

        DoublePageCalriLor calriLor = spread.outerView();
        // Each filled half is requested with the same tile-rounded rect, half the view width by
        // the full view height.
        Rect tileRect = roundToTiles(new Rect(0, 0, calriLor.getViewWidth() / 2, calriLor.getViewHeight()));
        if (pageRendererLeft.page != null) {
          pageRendererLeft.render(new RenderRequest(
                  pageRendererLeft.page.pageIndex, tileRect, spread.getBaseZoom(calriLor.fitToWidth)));
        }
        if (pageRendererRight.page != null) {
          pageRendererRight.render(new RenderRequest(
                  pageRendererRight.page.pageIndex, tileRect, spread.getBaseZoom(calriLor.fitToWidth)));
        }
      }
    }
  }

  @Override
  public BoxInterface getDisplayBox() {
    // isScrolledToEdge rotates the three references, so these getters return whichever object
    // holds each role at the time.
    return currentSpread;
  }

  @Override
  public BoxInterface getSiblingBoxPrev() {
    return prevSpread;
  }

  @Override
  public BoxInterface getSiblingBoxNext() {
    return nextSpread;
  }
  //endregion

  @Override
  public final boolean isSinglePageLayout() {
    return false;
  }

  @Override
  public final void clearHighlight() {
    // Releases both overlays of the current spread before the base clearHighlight runs.
    if (currentSpread != null) {
      currentSpread.leftHalf.release();
      currentSpread.rightHalf.release();
    }
    super.clearHighlight();
  }

  @Override
  public final void onFitToWidthChanged(boolean fitWidth) {
    // Stored per issue under a key built from the issue's cid, which isFitWidth reads back;
    // currentPage must be set.
    AppRoot.getInstance()
        .getUserSettings()
        .preferences
        .edit()
        .putBoolean("Calrilor_fitwidth_" + currentPage.issueLayout.getIssue().getCid(), fitWidth)
        .apply();
  }

  @Override
  public final boolean isScrolledToEdge() {
    // No flip or clamp happens during a pinch.
    if (scaling) {
      return false;
    }
    // Content dragged right with a previous spread present flips back once offsetX reaches the
    // current left offset plus half the previous spread's width at its base zoom.
    if (offsetX > 0 && lastScrollX > 0 && 0 < prevSpread.getTotalWidth()) {

      if (offsetX >= currentSpread.getLeftOffset() + prevSpread.getScaledWidth(prevSpread.getBaseZoom(fitToWidth)) / 2) {
        // Left-to-right takes the previous spread's left page and right-to-left its right page; an
        // empty half falls back to the other one.
        currentPage = prevSpread.leftHalf.page == null || rightToLeft ? prevSpread.rightHalf.page : prevSpread.leftHalf.page;
        if (currentPage == null) {
          currentPage = prevSpread.rightHalf.page == null || rightToLeft ? prevSpread.leftHalf.page : prevSpread.rightHalf.page;
        }

        // The spread that leaves the window on the far side is released before the references
        // rotate.
        nextSpread.leftHalf.release();
        nextSpread.rightHalf.release();

        // After this rotation prevSpread equals currentSpread, so onPageFlipEnd swaps in a fresh
        // object before refilling it.
        nextSpread = currentSpread;
        currentSpread = prevSpread;
        onPageFlipEnd(false);

        // Subtracting the new spread's width plus the gap keeps the content in place on screen:
        // offsetX 600 with width 1400 becomes 600 - 1400 - PAGE_GAP.
        offsetX = offsetX - currentSpread.getScaledWidth(currentSpread.getBaseZoom(fitToWidth)) - PAGE_GAP;
        offsetY = 0;

        refreshSpread();
        return true;
      }

    } else if (offsetX < 0 && lastScrollX < 0
        && 0 < nextSpread.getTotalWidth()
        && Math.abs(offsetX) > (isZoomedIn()
        ? currentSpread.getTotalWidth() - nextSpread.getLeftForZoom(nextSpread.getBaseZoom(fitToWidth)) * 2
        : currentSpread.getTotalWidth() / 2 - nextSpread.getLeftOffset())) {

      // Left flip threshold: zoomed in, it is the current width less twice next's centred offset;
      // otherwise half the current width less next's left offset. Right-to-left then takes next's
      // right page (its left page if empty), and left-to-right its left page.
      currentPage = rightToLeft ? nextSpread.rightHalf.page == null ? nextSpread.leftHalf.page : nextSpread.rightHalf.page : nextSpread.leftHalf.page;

      // Release the far-side spread, then rotate so that onPageFlipStart rebuilds nextSpread.
      prevSpread.leftHalf.release();
      prevSpread.rightHalf.release();

      prevSpread = currentSpread;
      currentSpread = nextSpread;
      onPageFlipStart(false);

      // Adds back the width of the spread just left plus the gap, mirroring the backward flip.
      offsetX = prevSpread.getTotalWidth() + offsetX + PAGE_GAP;
      offsetY = 0;

      refreshSpread();
      return true;
    }

    // center if no enough page content
    if (isZoomedIn()) {
      // When zoomed in on the first spread, content cannot move right past 0, and a glow marks the
      // edge.
      if (currentSpread.isFirst() && offsetX >= 0) {
        animateLeftGlow();
        offsetX = 0;
      }
      if (currentSpread.isLast()) {
        // The last spread holds only a left page. The clamp applies only when that page is wider
        // than the view and the view's right edge has passed the page's end.
        float rightMost = currentSpread.leftHalf.page.rect.toRectF(zoom).width();
        if (rightMost > getViewWidth() && -offsetX + getViewWidth() > rightMost) {
          animateRightGlow();
          offsetX = getViewWidth() - rightMost;
        }
      }

    } else if (currentSpread.isFirst()) {
      // At fit zoom the first spread cannot be dragged further right than pageMargin.
      if (offsetX - pageMargin > 0 ) {
        offsetX = pageMargin;
      }

    } else if (currentSpread.isLast()) {
      // The last spread stops right-aligned in right-to-left and at its centred offset in
      // left-to-right.
      float leftMost = rightToLeft ? getViewWidth() - currentSpread.getTotalWidth() - pageMargin : currentSpread.getLeftOffset();
      if (offsetX - leftMost < 0) {
        offsetX = leftMost;
      }
    }

    // false means no flip took place, even if offsetX was clamped above.
    return false;
  }

  public final float getRightAlignX() {
    // The left x that puts the current spread's right edge pageMargin from the view's right edge.
    return getViewWidth() - pageMargin - currentSpread.getTotalWidth();
  }

  public final void refreshSpread() {
    // Fit-width is re-read from preferences on every spread change, so each issue keeps its own
    // choice, and zoom drops back to the base zoom.
    fitToWidth = isFitWidth();
    zoom = currentSpread.getBaseZoom(fitToWidth);

    // The new current spread's hit regions, timers and highlights are rebuilt before the redraw
    // and the page-change callback.
    currentSpread.leftHalf.buildHitRegions();
    currentSpread.rightHalf.buildHitRegions();
    currentSpread.reset();
    currentSpread.clearPages();
    postInvalidate();

    if (getListener() != null) {
      ((CalriLor.RenderViewListener) getListener()).onPageChanged(currentPage);
    }
  }

  public final boolean isFitWidth() {
    // false when there is no current page or no stored value.
    return currentPage != null && AppRoot.getInstance().getUserSettings().preferences.getBoolean("Calrilor_fitwidth_" + currentPage.issueLayout.getIssue().getCid(), false);
  }

  @Override
  public RenderRect[] getRenderViewReadingMapData() {
    RenderRect[] rect;
    // Two rectangles are returned when both halves hold pages, otherwise one.
    if (currentSpread.leftHalf.page != null && currentSpread.rightHalf.page != null) {
      rect = new RenderRect[2];

      if (isZoomedIn()) {
        // The left page's width at the view's zoom, where the right page begins.
        float rightHalfFirstPageX = currentSpread.leftHalf != null && currentSpread.leftHalf.page != null ? currentSpread.leftHalf.page.rect.toRectF(currentSpread.outerView().zoom).width() : 0;
        float rightPageWidth = currentSpread.getRightPageWidth();
        // The values are fractions of each page. Example with left width 1000, offsetX -400 and
        // view 800: the left page starts at 0.4, leftRatio is 0.6, and 600 of 800 pixels show it
        // (0.75). The right page gets 200 pixels (0.25) and starts at 0.
        float leftRatio = (rightHalfFirstPageX + offsetX) / rightHalfFirstPageX;
        rect[0] = new RenderRect(
                -offsetX / rightHalfFirstPageX,
                -offsetY / currentSpread.getTotalHeight(),
                leftRatio,
                (float) getViewHeight() / currentSpread.getTotalHeight(),
                100 * zoom / DisplayUtils.density,
                zoom / currentSpread.minScale,
                Math.min(1, Math.max(0, offsetX + rightHalfFirstPageX) / getViewWidth()),
                currentSpread.leftHalf.page.pageIndex);

        float rightRatio = (getViewWidth() - rightHalfFirstPageX - offsetX) / rightPageWidth;
        float rightVisibilityRatio = Math.min(1, Math.max(0, getViewWidth() - rightHalfFirstPageX - offsetX) / getViewWidth());
        rect[1] = new RenderRect(
                Math.max(0, -(offsetX + rightHalfFirstPageX) / rightPageWidth),
                -offsetY / currentSpread.getTotalHeight(),
                rightRatio,
                (float) getViewHeight() / currentSpread.getTotalHeight(),
                100 * zoom / DisplayUtils.density,
                zoom / currentSpread.minScale,
                rightVisibilityRatio,
                currentSpread.rightHalf.page.pageIndex);

        // A page with practically no visible share is replaced by null, so the array can contain
        // null entries.
        if (rect[0].visibleRatio < 1e-5f) {
          rect[0] = null;
        }
        if (rightVisibilityRatio < 1e-5f) {
          rect[1] = null;
        }

      } else {
        // At fit zoom both pages are reported whole, each with a visibility of one half.
        rect[0] = new RenderRect(
                0,
                -offsetY / currentSpread.getTotalHeight(),
                1,
                (float) getViewHeight() / currentSpread.getTotalHeight(),
                100 * zoom / DisplayUtils.density,
                zoom / currentSpread.minScale,
                .5f,
                currentSpread.leftHalf.page.pageIndex);

        rect[1] = new RenderRect(
                0,
                -offsetY / currentSpread.getTotalHeight(),
                1,
                (float) getViewHeight() / currentSpread.getTotalHeight(),
                100 * zoom / DisplayUtils.density,
                zoom / currentSpread.minScale,
                .5f,
                currentSpread.rightHalf.page.pageIndex);
      }

    } else {
      // single page view
      rect = new RenderRect[1];

      // A lone page is measured as fractions of the spread's total size and reported under
      // currentPage's index.
      if (isZoomedIn()) {
        rect[0] = new RenderRect(
                -offsetX / currentSpread.getTotalWidth(),
                -offsetY / currentSpread.getTotalHeight(),
                (float) getViewWidth() / currentSpread.getTotalWidth(),
                (float) getViewHeight() / currentSpread.getTotalHeight(),
                100 * zoom / DisplayUtils.density,
                zoom / currentSpread.minScale,
                1,
                currentPage.pageIndex);

      } else {
        rect[0] = new RenderRect(
                0,
                -offsetY / currentSpread.getTotalHeight(),
                1,
                (float) getViewHeight() / currentSpread.getTotalHeight(),
                100 * zoom / DisplayUtils.density,
                zoom / currentSpread.minScale,
                1,
                currentPage.pageIndex);
      }
    }
    return rect;
  }

  @Override
  public final void onDraw(Canvas canvas) {
    // Every frame starts by parking the logo loaders off-screen and untagged, before drawSpread
    // runs its updateLoader calls.
    for (View view : getNewspaperRenderView().logoLoaders) {
      view.setTranslationX(-500);
      view.setTag(null);
    }

    PageOverlay pageRendererFirst = currentSpread.leftHalf;
    PageOverlay pageRendererSecond = currentSpread.rightHalf;

    // Nothing is drawn until the current spread holds a page.
    Page page = pageRendererFirst.page == null ? pageRendererSecond.page : pageRendererFirst.page;
    if (page == null) {
      return;
    }

    // With no highlighted article the flag is turned off, so the highlight block below is skipped.
    if (highlightedArticle == null) {
      highlightCurrentArticle = false;
    }

    // Vertical padding for the first filled page at the live zoom; it is added to the y of both
    // the spread and the highlight.
    float contentHeightHalf = getVerticalPadding(pageRendererFirst.page != null ? pageRendererFirst.page : pageRendererSecond.page, zoom);
    currentSpread.drawSpread(canvas, offsetX, offsetY + getPaddingTop() + contentHeightHalf, zoom, true);

    // article highlight
    if (!scaling && highlightCurrentArticle) {
      // By default the highlight uses currentPage's own position at the live zoom.
      float highlightHorizontalOffset = offsetX + currentPage.rect.left * zoom;
      float highlightVerticalOffset = offsetY + getPaddingTop() + currentPage.rect.top * zoom;
      float curZoom = zoom;

      // If the article's photo lies on the right page, x moves past the left page's width and the
      // zoom is scaled by the height ratio, so the highlight lines up with the rescaled right
      // page.
      if (pageRendererSecond != null && pageRendererSecond.page != null && highlightedArticle != null && highlightedArticle.photo.pageIndex == pageRendererSecond.page.pageIndex) {
        float tempZoomRight = curZoom * page.rect.height / pageRendererSecond.page.rect.height;
        highlightHorizontalOffset = offsetX + (pageRendererFirst.page != null ? page.rect.width * zoom : 0) + pageRendererSecond.page.rect.left * tempZoomRight;
        highlightVerticalOffset = offsetY + getPaddingTop() + currentSpread.rightHalf.page.rect.top * zoom;
        curZoom = tempZoomRight;
      }
      drawHighlights(canvas, highlightHorizontalOffset, highlightVerticalOffset + contentHeightHalf, curZoom);
    }

    // next spread
    if (nextSpread.getTotalWidth() > 0) {
      // Neighbours are drawn at their own base zoom with loaders off, each with its own vertical
      // padding.
      float rightOrLeft = getSiblingNextX();
      nextSpread.drawSpread(
          canvas,
          rightOrLeft,
          getVerticalPadding(nextSpread.leftHalf.page == null ? nextSpread.rightHalf.page : nextSpread.leftHalf.page, nextSpread.getBaseZoom(fitToWidth)) + getPaddingTop(),
          nextSpread.getBaseZoom(fitToWidth),
          false);
    }

    // previous spread
    if (prevSpread.getTotalWidth() > 0) {
      float rightOrLeft = getSiblingPrevX();
      prevSpread.drawSpread(
          canvas,
          rightOrLeft,
          getVerticalPadding(prevSpread.leftHalf.page == null ? prevSpread.rightHalf.page : prevSpread.leftHalf.page, prevSpread.getBaseZoom(fitToWidth)) + getPaddingTop(),
          prevSpread.getBaseZoom(fitToWidth),
          false);
    }

    // Called last, so the base class draws on top of the spreads.
    super.onDraw(canvas);
  }

  @Override
  public void setCurrentPage(Page page, boolean animate) {
    if (page == null) {
      return;
    }
    // Any article highlight is dropped when the page changes.
    highlightedArticle = null;

    // The shift pair clears bit 0, so this test is true for even indices. An odd index such as 5
    // fetches list entry 4 - 1 = 3; this happens in right-to-left unless the page starts a spread,
    // and in left-to-right unless it is the last page.
    if(page.pageIndex == (page.pageIndex >> 1 << 1)){
      // even pages are always first in spread
    } else if(rightToLeft && !page.isSpreadStart()) {
      page = page.issueLayout.getPages(false).get((page.pageIndex >> 1 << 1) - 1);

    } else if (!rightToLeft && !page.isLastPage()) {
      page = page.issueLayout.getPages(false).get((page.pageIndex >> 1 << 1) - 1);
    }
    currentPage = page;
    if (currentPage != null) {
      // Right-to-left puts a spread-start page on the left with getPageNPlus1 on the right,
      // otherwise the following page left and this one right. Left-to-right pairs the last page
      // with getPage0, otherwise this page with its previous one. animate doubles as force, so an
      // animated call always re-renders.
      if (rightToLeft) {
        if (page.isSpreadStart()) {
          PageSpread.setPages(currentSpread, page, getPageNPlus1(), animate);
        } else {
          PageSpread.setPages(currentSpread, page.getNextPage(), page, animate);
        }
      } else {
        if (page.isLastPage()) {
          PageSpread.setPages(currentSpread, getPage0(), page, animate);
        } else {
          PageSpread.setPages(currentSpread, page, page.getPreviousPage(), animate);
        }
      }
    }

    // Zoom is set from the stored fit-width choice only after the pages are in place.
    fitToWidth = isFitWidth();
    zoom = currentSpread.getBaseZoom(fitToWidth);

    int x = currentSpread.getLeftOffset();
    // Edge pages are pinned: the first page in right-to-left is right-aligned, the last page in
    // left-to-right sits at pageMargin, and all others are centred.
    offsetX = rightToLeft && currentPage.isFirstPage() || !rightToLeft && currentPage.isLastPage()
        ? (rightToLeft ? getRightAlignX() : pageMargin)
        : x;
    offsetY = 0;

    // Neighbour spreads are built only when not zoomed in.
    if (!isZoomedIn()) {
      onPageFlipStart(animate);
      onPageFlipEnd(animate);
    }

    currentSpread.leftHalf.buildHitRegions();
    currentSpread.rightHalf.buildHitRegions();
    currentSpread.reset();
    currentSpread.clearPages();

    postInvalidate();
    if (getListener() != null) {
      ((CalriLor.RenderViewListener) getListener()).onPageChanged(page);
    }
  }

  @Override
  public final void onPageFlipEnd(boolean animate) {
    // After a backward rotation prevSpread aliases currentSpread; a fresh object keeps setPages
    // from overwriting the visible spread.
    if (prevSpread == currentSpread) {
      prevSpread = new PageSpread();
    }

    // prevSpread is emptied when there is no current page, at the last page, or in right-to-left
    // when the page after the next one is null.
    if (currentPage == null || currentPage.isLastPage() || rightToLeft && currentPage.getNextPage().getNextPage() == null) {
      prevSpread = new PageSpread();

    } else {
      // prevSpread takes pages after currentPage. Right-to-left uses next-next and next from the
      // first page, otherwise the pages three and two ahead. Left-to-right uses getPage0 with next
      // at index 2, otherwise next-next and next.
      if (rightToLeft) {
        if (currentPage.isFirstPage()) {
          PageSpread.setPages(prevSpread, currentPage.getNextPage().getNextPage(), currentPage.getNextPage(), animate);
        } else {
          PageSpread.setPages(prevSpread,
              currentPage.getNextPage().getNextPage().getNextPage(),
              currentPage.getNextPage().getNextPage(), animate);
        }

      } else if (currentPage.pageIndex == 2) {
        PageSpread.setPages(prevSpread, getPage0(), currentPage.getNextPage(), animate);

      } else {
        PageSpread.setPages(prevSpread, currentPage.getNextPage().getNextPage(), currentPage.getNextPage(), animate);
      }
    }
  }

  @Override
  public final void onPageFlipStart(boolean animate) {
    // Mirrors onPageFlipEnd: after a forward rotation nextSpread aliases currentSpread.
    if (nextSpread == currentSpread) {
      nextSpread = new PageSpread();
    }

    // nextSpread takes pages before currentPage and is emptied at the first page, or when no
    // previous page exists.
    if (currentPage == null || currentPage.getPreviousPage() == null || currentPage.isFirstPage()) {
      nextSpread = new PageSpread();

    } else {
      if (rightToLeft) {
        // In right-to-left, index 2 leaves the right half empty; otherwise the previous page and
        // the one before it are used.
        if (currentPage.pageIndex == 2) {
          PageSpread.setPages(nextSpread, currentPage.getPreviousPage(), null, animate);
        } else {
          PageSpread.setPages(nextSpread, currentPage.getPreviousPage(), currentPage.getPreviousPage().getPreviousPage(), animate);
        }

      } else if (currentPage.isLastPage() && !(currentPage instanceof PageItem)) {
        PageSpread.setPages(nextSpread, currentPage.getPreviousPage(), currentPage.getPreviousPage().getPreviousPage(), animate);

      } else {
        // Left-to-right steps back two pages. A page with no predecessor is paired with
        // getPageNPlus1, and if that page is null nextSpread is left as it was.
        Page page = currentPage.getPreviousPage().getPreviousPage();
        if (page != null) {
          PageSpread.setPages(nextSpread, page, page.getPreviousPage() == null ? getPageNPlus1() : page.getPreviousPage(), animate);
        }
      }
    }
  }

  @Override
  public final void handleTouch(MotionEvent e) {
    // Taps are ignored before the guard expires, while the view is hidden or busy, and outside the
    // spread's horizontal span.
    if (currentPage != null && isGuardExpired() && isShown() && isInteractionIdle()) {
      float pageHeight = getVerticalPadding(currentPage, zoom);
      if (!currentSpread.containsX(e.getX())) {
        return;
      }

      if (null != getListener()) {
        Page page = currentSpread.leftHalf.page == null ? currentPage : currentSpread.leftHalf.page;
        // x becomes relative to the spread. Past the left page's width it is rebased to the right
        // page and the zoom multiplied by leftHeight / rightHeight. Example with zoom 0.5, left
        // 700x1000 and right height 800: raw 500 minus offsetX 50 is 450, beyond 350, so x is 100,
        // zoom 0.625, and page x 160.
        float x = e.getRawX() - offsetX;
        float zoom = this.zoom;
        float rightStartX = page.rect.width * this.zoom;

        if (currentSpread.rightHalf.page != null && x > rightStartX) {
          page = currentSpread.rightHalf.page;
          x -= rightStartX;

          if (currentSpread.leftHalf.page != null) {
            zoom *= (float) currentSpread.leftHalf.page.rect.height / page.rect.height;
          }
        }
        // y removes the top padding, the scroll and the vertical centring; dividing by zoom gives
        // page-unit coordinates.
        float y = e.getRawY() - getPaddingTop() - offsetY - pageHeight;
        dispatchTap(e, page, x / zoom, y / zoom);
      }
    }
  }

  @Override
  public final void onZoomSettled() {
    // Rebuilds the gesture, double-tap and scale detectors and the touch listener; the constructor
    // calls this once.
    gestureDetector = new GestureDetector(getContext(), new GestureHandler());
    gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
      @Override
      public boolean onSingleTapConfirmed(MotionEvent e) {
        // A tap needs a host activity and a current page.
        final Activity activity = ContextLookup.findActivity(getContext());
        if (activity == null) {
          return false;
        }

        if (currentPage == null) {
          return false;
        }

        // touch to flip previous page
        if (!currentSpread.isFirst() && e.getX() < currentSpread.getLeftOffset() - edgeTapZone) {
          Animation a = getAnimation();
          if(a != null && !a.hasEnded()){
            a.cancel();
          }
          flingToPreviousPage(0);
          return false;

        } else if (!currentSpread.isLast()
            && e.getX() > currentSpread.getTotalWidth() + (currentSpread.isFirst() ? pageMargin : currentSpread.getLeftOffset()) + edgeTapZone) {
          // touch to flip next page
          Animation a = getAnimation();
          if(a != null && !a.hasEnded()){
            a.cancel();
          }
          // Likewise, a tap past the spread's right edge plus edgeTapZone flips forward unless the
          // spread is the last. For the first spread that edge is measured from pageMargin.
          flingToNextPage(0);
          return false;
        }

        // Starts from the left overlay, or the right one when the left is empty, and switches to
        // the right half once x passes the first page's width.
        PageOverlay layer = currentSpread.leftHalf.page == null ? currentSpread.rightHalf : currentSpread.leftHalf;
        if (layer.page != null && layer.page.rect != null) {
          float x = e.getRawX() - offsetX;
          float leftHalfWidth = layer.page.rect.width * zoom;

          boolean hitsPage = true;
          if (currentSpread.rightHalf.page != null && x > leftHalfWidth) {
            x -= leftHalfWidth;
            layer = currentSpread.rightHalf;

          } else if (currentSpread.leftHalf.page != null && currentSpread.rightHalf.page != null) {

          } else {
            // For a lone page, hitsPage tests x against that page's horizontal span, after
            // rebasing by the spread width for a right page. A tap beside the page still goes on,
            // with hitsPage false.
            Page page = currentSpread.leftHalf.page == null ? currentSpread.rightHalf.page : currentSpread.leftHalf.page;
            RectF rect = page.rect.toRectF(zoom);
            hitsPage = currentSpread.leftHalf.page == null || rect.contains(x, rect.top);
            hitsPage = (currentSpread.rightHalf.page == null || rect.contains(x - leftHalfWidth + currentSpread.getTotalWidth(), rect.top)) && hitsPage;
          }

          Rect frameRect = new Rect();
          // From VANILLA_ICE_CREAM on, or when the fullscreen flag is set, frameRect keeps zero
          // coordinates; otherwise its top is subtracted from the raw y.
          final boolean isFullScreen = Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM
                  || (activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;
          if (!isFullScreen) {
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frameRect);
          }

          // Passes page-relative coordinates, the user's tap-zone setting and whether the tap hit
          // a page.
          return handleTouchOnPage(
              layer,
              x,
              e.getRawY() - frameRect.top - getPaddingTop() - offsetY - getVerticalPadding(currentPage, zoom),
              AppRoot.getInstance().getUserSettings().getTapInZones(),
              hitsPage);
        }
        return false;
      }

      @Override
      public boolean onDoubleTap(MotionEvent e) {
        float pageHeight = getVerticalPadding(currentPage, zoom);
        // A double tap outside the spread does nothing; notifyViewChanged runs before the
        // top-padding and render checks.
        if (!currentSpread.containsX(e.getX())) {
          return false;
        }

        notifyViewChanged();
        if (e.getRawY() <= getPaddingTop()) {
          return false;
        }
        // When the page cannot be rendered, a dialog is shown instead of zooming.
        if (!canRenderPage()) {
          showNoZoomDialog();
          return false;
        }
        // Zooms around the raw tap point, with y corrected by the vertical centring padding.
        return zoomToPoint(currentSpread, fitToWidth, null, e.getRawX(), e.getRawY() - pageHeight, null);
      }

      @Override
      public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
      }
    });

    // The wrapping detector logs an IllegalArgumentException from scale handling instead of
    // letting it propagate.
    scaleDetector = new SafeScaleDetector(getContext(), new ScaleHandler());
    setOnTouchListener(new TouchHandler());
  }
}
