/*
 * A holder type only: ReadingMap cannot be created and carries RenderRect, an immutable value
 * describing one page's visible part.
 */
package readingmap;

/**
 * What the page reader shows of an issue: one {@link RenderRect} per page on screen.
 */
public final class ReadingMap {

    /**
     * Private so that the class only groups RenderRect.
     */
    private ReadingMap() {
    }

    /**
     * The part of one page on screen. left, top, width and height are shares of the page's size;
     * zoomPercent is the zoom in percent of the display's base zoom, relativeZoom the zoom over the
     * page's fitting zoom, visibleRatio the share of the view's width that the page fills.
     */
    public static final class RenderRect {
        /**
         * Example: left 0.5 with width 0.5 means the right half of the page is on screen.
         */
        public final float left;
        public final float top;
        public final float width;
        public final float height;
        public final float zoomPercent;
        public final float relativeZoom;
        public final float visibleRatio;
        /**
         * pageIndex says which page of the issue the rectangle belongs to.
         */
        public final int pageIndex;

        /**
         * The values are stored as given; nothing checks that the shares lie between 0 and 1.
         */
        public RenderRect(float left, float top, float width, float height, float zoomPercent,
                float relativeZoom, float visibleRatio, int pageIndex) {
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
            this.zoomPercent = zoomPercent;
            this.relativeZoom = relativeZoom;
            this.visibleRatio = visibleRatio;
            this.pageIndex = pageIndex;
        }
    }
}
