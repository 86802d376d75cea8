/*
 * Lets the page reader treat a single page and a two-page spread alike. The reader asks a slot for
 * the zooms it rests at, its scaled size and left offset, and whether a touch or zoom concerns it.
 * getTotalWidth, getTotalHeight and getLeftOffset are the zoom-taking methods read at the view's
 * current zoom.
 */
package com.evsanor.pressreader.android.calrilor;

/**
 * One slot of the page reader: a single page or a two-page spread. Widths, heights and offsets
 * are in view pixels at the given zoom; zooms are scales of the page rects.
 */
public interface BoxInterface {

    /** Whether a touch at this view x falls on the slot. */
    boolean containsX(float x);

    /** The zoom at which the slot fills the view's width. */
    float getFitWidthZoom();

    /** The zoom at which the whole slot fits the view. */
    float getMinZoom();

    /** The zoom the slot rests at: fit-to-width or fit-whole. */
    float getBaseZoom(boolean fitToWidth);

    /**
     * The slot's width, and below it its height, at that zoom in view pixels.
     */
    int getScaledWidth(float zoom);

    int getScaledHeight(float zoom);

    /** The left edge that centres the slot at that zoom; 0 once it is wider than the view. */
    int getLeftForZoom(float zoom);

    /** The left edge at the view's current zoom. */
    int getLeftOffset();

    /** The width at the view's current zoom. */
    int getTotalWidth();

    /** The height at the view's current zoom. */
    int getTotalHeight();

    /** Whether that zoom goes past the fit-to-width zoom. */
    boolean isZoomed(float zoom);

    boolean isFirst();

    boolean isLast();

    boolean isFitToWidth();

    PageOverlay[] getOverlays();

    /** Computes the slot's zooms again for the view's size. */
    void updateLayout();

    /** Starts the slot's page refresh again. */
    void reset();
}
