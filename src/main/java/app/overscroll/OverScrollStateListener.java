/*
 * Single-method callback whose argument is one of the state codes listed on the interface.
 */
package app.overscroll;

/**
 * Told each state an over-scroll passes through: 0 idle, 1 dragged past the start, 2 dragged past
 * the end, 3 bouncing back, 4 finished, 5 touch released.
 */
public interface OverScrollStateListener {
    void onStateChanged(int state);
}
