/*
 * Deferred action that, when run, calls applyStyle(true) on the given scroller; either branch on
 * the stored offset makes the same call.
 */
package app.scroll2;

public final class DeferredHideTask implements Runnable {
	public final StickyHeaderScroller scroller;

	public final int offset;

	public final void run() {
		if (Math.abs(this.offset) >= 0) {
			this.scroller.applyStyle(true);
		} else {
			this.scroller.applyStyle(true);
		}
	}

	public DeferredHideTask(final StickyHeaderScroller scroller, final int offset) {
		this.scroller = scroller;
		this.offset = offset;
	}
}
