/*
 * A NestedScrollView that turns off its own over-scroll effect and sends touches through a
 * vertical over-scroll decorator. It passes scroll deltas and over-scroll amounts on to a
 * ScrollListener. A main-looper handler uses message 1 as a 300 ms timer: each over-scroll stop
 * starts it again, and updates push back only a pending message. When it fires, the listener gets
 * onOverScrollFinished. On detach, the pending message is removed and the handler is dropped, so
 * no later finish callback is sent.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

import app.ui2.ScrollStateListener;

import overscroll.OverScrollUpdateListener;
import overscroll.OverScrollDecorator;
import overscroll.VerticalOverScrollDecorator;

import overscrolladapters.NestedScrollViewAdapter;

/**
 * This is a native scroll view wrapper to handle over scroll events and echo them to container.
 *
 */
public class ParallaxOverScrollView extends NestedScrollView {

    public final static int INITIAL_STATE = 0;

    public ScrollListener listener;
    /**
     * Bound to the main looper, so onOverScrollFinished runs on the UI thread whichever thread
     * builds the view.
     */
    public ScrollHandler scrollHandler = new ScrollHandler();

    public ParallaxOverScrollView(Context context) {
        super(context);
        setupTouchListeners();
    }

    public ParallaxOverScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupTouchListeners();
    }

    public ParallaxOverScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupTouchListeners();
    }

    @Override
    public final void onDetachedFromWindow() {
        if (this.scrollHandler != null) {
            // Removing the pending message stops onOverScrollFinished from firing after detach;
            // once the field is null, the update callbacks schedule nothing.
            this.scrollHandler.removeMessages(1);
            this.scrollHandler = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (this.listener != null) {
            // Scrolling from 100 to 130 reports a diff of 30 and a scrolly of 130; scrolling back
            // up gives a negative diff.
            this.listener.onScrolled(t - oldt, t);
        }
    }

    public void setListener(ScrollListener listener) {
        this.listener = listener;
    }

    public final void setupTouchListeners() {
        OverScrollDecorator overScrollListener = new VerticalOverScrollDecorator(new NestedScrollViewAdapter(this));
        setOnTouchListener(overScrollListener);
        // The decorator's touch handling takes over from the platform over-scroll effect, which is
        // switched off here.
        setOverScrollMode(OVER_SCROLL_NEVER);
        overScrollListener.updateListener = new OverScrollUpdateListener() {
            @Override
            public final void onOverScrollUpdate(float f) {
                // Only a timer that is already pending gets pushed back, so updates before the
                // first stop never start the timer.
                if (ParallaxOverScrollView.this.scrollHandler != null && ParallaxOverScrollView.this.scrollHandler.hasMessages(1)) {
                    ParallaxOverScrollView.this.scrollHandler.removeMessages(1);
                    ParallaxOverScrollView.this.scrollHandler.sendEmptyMessageDelayed(1, 300);
                }
                if (ParallaxOverScrollView.this.listener != null) {
                    ParallaxOverScrollView.this.listener.onOverScroll(f);
                }
            }

            @Override
            public final void onOverScrollStopped() {
                if (ParallaxOverScrollView.this.scrollHandler != null) {
                    ParallaxOverScrollView.this.scrollHandler.removeMessages(1);
                    // Each stop restarts the 300 ms wait, so only the last stop in a burst leads
                    // to onOverScrollFinished.
                    ParallaxOverScrollView.this.scrollHandler.sendEmptyMessageDelayed(1, 300);
                }
            }
        };

        overScrollListener.stateListener = new ScrollStateListener(this);
    }

    /**
     * Message 1 comes 300 ms after the last over-scroll activity: the over-scroll is over for the
     * listener.
     */
    public final class ScrollHandler extends Handler {
        public ScrollHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // Reads the outer listener field when the message is delivered, so a listener set or
            // cleared in the meantime is respected.
            if (msg.what == 1 && listener != null) {
                listener.onOverScrollFinished();
            }
        }
    }

    /**
     * callback interface to react on over scroll and scroll change events
     */
    public interface ScrollListener {

        void onOverScroll(float diff);

        void onScrolled(int diff, int scrolly);

        void onTouchReleased();

        void onOverScrollFinished();
    }
}
