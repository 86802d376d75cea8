/*
 * Moves a header container and a row of stacked views by translationY as the scroll position
 * changes. onPositionChanged first clears scrollActive. A negative offset then pulls content up
 * and a positive one pushes it down; a zero offset changes nothing else.
 */
package app.scroll2;

import android.view.View;

import app.ui2.ToolbarTinter;

public abstract class StickyHeaderScroller extends ToolbarTinter {

	public boolean scrollActive;

	public boolean collapsed;

	@Override
	public final void onPositionChanged(int position,
	                                    int offset) {
		scrollActive = false;
		View[] views = this.views;
		View header = this.container;
		int viewOffset;
		if (offset < 0) {
			if (header != null) {
				// With header height 100, position -40 sets the translation to -40. Position -120
				// applies the style, pins the translation at -100 and returns before the views
				// move.
				if (position < 0 && -position < header.getHeight()) {
					header.setTranslationY((float) position);
				} else if (position <= -header.getHeight()) {
					applyStyle(true);
					header.setTranslationY((float) Math.max(-header.getHeight(), position));
					return;
				} else {
					// Otherwise the translation is clamped to -height, then raised by the offset
					// but never above 0: -60 with offset -25 gives -35.
					if (header.getTranslationY() < (float) -header.getHeight()) {
						header.setTranslationY((float) -header.getHeight());
					}

					header.setTranslationY(Math.min(0.0F, header.getTranslationY() - (float) offset));
				}
			}

			if (views != null) {
				for (View v : views) {
					Object plus = v.getTag(-1593835520);
					viewOffset = plus != null ? (Integer) plus : 0;
					// Only views translated beyond their tagged resting offset move, and never
					// past it: rest 10, translation 50 and offset -25 give 25.
					if (v.getTranslationY() - (float) viewOffset > 0.0F) {
						v.setTranslationY(Math.max((float) viewOffset, v.getTranslationY() + (float) offset));
					}
				}
			}
		} else if (offset > 0) {
			if (header != null && position > header.getHeight()) {
				header.setTranslationY(header.getTranslationY() - (float) offset);
			}

			if (views != null) {
				int i = 0;

				for (View v : views) {
					View parent = (View) v.getParent();
					int height = parent.getHeight();
					// A visible view inside its parent slides down,
					// capped at its own height.
					if (v.getVisibility() == View.VISIBLE && v.getY() < (float) height) {
						// With height 48, translation 30 and offset 25, this gives min(48, 55) =
						// 48.
						v.setTranslationY(Math.min((float) v.getHeight(), v.getTranslationY() - (float) -offset));
					} else if (i < views.length - 1) {
						View next = views[i + 1];
						if (next.getVisibility() == View.VISIBLE) {
							Object plus = v.getTag(-1577058304);
							float margin = plus != null ? (Integer) plus : 0;
							float current = (float) v.getHeight();
							v.setTranslationY(Math.min(next.getHeight() + current - margin, v.getTranslationY() + (float) -offset));
						}
					}

					++i;
				}
			}
		}
	}
}
