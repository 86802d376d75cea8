/*
 * Contract for a paged view with zoom and scrolling: it reports zoom, scroll offset and page and
 * spread counts, maps x positions to pages, and stops or ends scrolling.
 */
package com.evsanor.pressreader.android.calrilor;

public interface PageController {

	public float getZoom();
	
	public void resetZoom();
	
	public boolean isScrollable(float delta);
	
	public boolean isZoomed();
	
	public PageOverlay[] getOverlays();
	
	public int getCurrentPage();
	
	public void stopScroll();
	
	public float getScrollOffset();
	
	public int getPageIndexAt(float x);
	
	public int getSpreadCount();
	
	public boolean isAnimating();
	
	public boolean isAtStart();
	
	public boolean canScrollBy(float dx);
	
	public float getEdgeOffset(boolean toRight);
	
	public int getSnapIndex(float offset);
	
	public void onScrollEnd();
	
	public int getPageForPosition(float x);
	
	public int getPageCount();
}
