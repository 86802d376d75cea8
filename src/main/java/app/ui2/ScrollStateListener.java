/*
 * Receives over-scroll state changes and passes two of them on to the ParallaxOverScrollView's own
 * listener, as finished and touch-released callbacks.
 */
package app.ui2;

import com.evsanor.pressreader.android.view.ParallaxOverScrollView;

import app.overscroll.OverScrollStateListener;

/**
 * Passes the over-scroll states of a ParallaxOverScrollView on to its listener.
 */
public final class ScrollStateListener implements OverScrollStateListener {

    /**
     * Held as Object and cast on every state change, so it must be a ParallaxOverScrollView or the
     * cast throws.
     */
    public final Object target;

    public ScrollStateListener(final Object target) {
        this.target = target;
    }

    @Override
    public void onStateChanged(final int state) {
        final ParallaxOverScrollView target = (ParallaxOverScrollView) this.target;
        // State 4 is reported as over-scroll finished and state 5 as touch released; other states,
        // and a view with no listener, are ignored.
        if (state == 4) {
            if (target.listener != null) {
                target.listener.onOverScrollFinished();
            }

        } else if (state == 5) {
            if (target.listener != null) {
                target.listener.onTouchReleased();
            }
        }
    }
}
