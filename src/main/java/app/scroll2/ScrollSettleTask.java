/*
 * Settles sticky headers after scrolling. If the scroller is still marked active and not
 * animating, it slides the container back to zero and each header view to the offset stored in its
 * tag.
 */
package app.scroll2;

import android.view.View;

public final class ScrollSettleTask implements Runnable {
	public final StickyHeaderScroller scroller;

	public final void run() {
		// onPositionChanged clears scrollActive, so a task that runs after a fresh position update
		// skips all sliding.
		if (this.scroller.scrollActive && !this.scroller.animating) {
			this.scroller.slideView(
			    0, this.scroller.container);

			if (this.scroller.views != null) {
				View[] header = this.scroller.views;

				for (int i = 0; i < header.length; ++i) {
					View v = header[i];
					// Reads the same tag key StickyHeaderScroller uses as a view's resting offset.
					// A view with no tag settles at zero.
					final Object plus = v.getTag(-1593835520);
					final int top = plus != null ? (Integer) plus : 0;

					this.scroller.slideView(top, v);
				}
			}

		}
	}

	public ScrollSettleTask(final StickyHeaderScroller scroller) {
		this.scroller = scroller;
	}
}
