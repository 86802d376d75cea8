/*
 * Turns raw touch events on a view into pinch, single tap, double tap and horizontal swipe
 * callbacks that subclasses override. Each event first goes to the pinch tracker, and only an
 * event that does not complete a pinch reaches the platform gesture detector. The detector's
 * listener maps taps and flings onto the callbacks. The pinch tracker keeps its state across
 * events, from a second finger going down until the last finger lifts or a pinch fires, and
 * onTouch always returns false so the view still gets every event.
 */
package app.ui2;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.logging.Logger2;

/** base class that handles multi-touch pinch, double tap, single tap and horizontal swipes */
public class GestureTouchListener implements View.OnTouchListener {

    /**
     * The detector's listener is the inner class below, bound to this instance, so its tap and
     * fling results reach the overridable callbacks.
     */
    public final GestureDetector gestureDetector = new GestureDetector(new SwipeGestureListener());
    public final PinchState pinchState = new PinchState();

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        // A detected pinch is not passed on to the gesture detector.
        if (this.pinchState.updateWithEvent(event)) {
            return false;
        }
        this.gestureDetector.onTouchEvent(event);
        return false;
    }

    /**
     * The double tap and swipe callbacks are empty by default; subclasses override the ones they
     * need.
     */
    public void onDoubleTap2() {}

    public void onPinch() {
        throw null;
    }

    public void onSwipeLeft() {}

    public void onSwipeRight() {}

    public void onSingleTap(MotionEvent e) {
        throw null;
    }

    public final class PinchState {

        public boolean pinching;
        /**
         * Finger distance in pixels when the pinch began; it is set to -1 after a lift or after a
         * reported pinch, so later moves cannot fire until a second finger goes down again.
         */
        public int startDistance;
        public int pointerCount;

        /** Returns true when a pinch was detected and reported. */
        boolean updateWithEvent(final MotionEvent e) {
            this.pointerCount = e.getPointerCount();
            // A second pointer going down starts a pinch and records the finger
            // distance.
            if (e.getAction() == MotionEvent.ACTION_POINTER_2_DOWN) {
                if (this.pointerCount > 1) {
                    this.pinching = true;
                    // startDistance starts at 0 rather than -1, but a move before any second
                    // finger cannot fire because pinching is still false.
                    this.startDistance = spanDistance(e);
                }

            } else if (e.getAction() == MotionEvent.ACTION_UP) {
                // ACTION_UP is the last finger lifting, which resets the pinch.
                this.pinching = false;
                this.startDistance = -1;
            } else if (e.getAction() == MotionEvent.ACTION_MOVE
                    && this.pinching
                    && this.pointerCount > 1
                    && this.startDistance != -1) {
                // A pinch fires once the span has changed by more than 100 pixels in either
                // direction. For example, a start of 300 and a current span of 180 differ by 120
                // and trigger it, while a span of 250 does not.
                if (Math.abs(this.startDistance - spanDistance(e)) > 100) {
                    // State is reset before the callback, so one two-finger gesture reports only a
                    // single pinch.
                    this.pinching = false;
                    this.startDistance = -1;
                    GestureTouchListener.this.onPinch();
                    return true;
                }
            }
            return false;
        }

        /**
         * Returns the straight-line distance between pointer 0 and pointer 1, truncated to int;
         * for example, points (0,0) and (30,40) give 50. It needs a second pointer, and the only
         * callers check for more than one first.
         */
        public static int spanDistance(final MotionEvent event) {
            float x = event.getX(0);
            float y = event.getY(0);
            float x1 = event.getX(1);
            float y1 = event.getY(1);
            return (int) Math.sqrt((y - y1) * (y - y1) + (x - x1) * (x - x1));
        }
    }

    public final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public final boolean onDoubleTap(final MotionEvent e) {
            GestureTouchListener.this.onDoubleTap2();
            // Returning false leaves the double tap unconsumed as far as the detector is
            // concerned.
            return false;
        }

        @Override
        public final boolean onSingleTapUp(final MotionEvent e) {
            GestureTouchListener.this.onSingleTap(e);
            // The callback runs first, then the superclass result is returned unchanged.
            return super.onSingleTapUp(e);
        }

        @Override
        public final boolean onFling(
            final MotionEvent event1,
            final MotionEvent event2,
            final float velocityX,
            final float velocityY) {
            try {
                float distanceY = event2.getY() - event1.getY();
                float distanceX = event2.getX() - event1.getX();
                // A fling counts as a swipe only if it is more horizontal than vertical and both
                // its horizontal distance and horizontal speed exceed 100. For example, dx = -150,
                // dy = 40 and velocityX = -900 give onSwipeLeft.
                if ((Math.abs(distanceX) > Math.abs(distanceY))
                        && (Math.abs(distanceX) > 100)
                        && (Math.abs(velocityX) > 100)) {
                    if (distanceX > 0) {
                        GestureTouchListener.this.onSwipeRight();
                    } else {
                        GestureTouchListener.this.onSwipeLeft();
                    }
                    return false;
                }
            } catch (Exception exception) {
                // A failure while reading the two events is logged instead of being thrown into
                // touch dispatch, and the fling is then reported as not handled.
                Logger2.log(exception);
            }
            return false;
        }
    }
}
