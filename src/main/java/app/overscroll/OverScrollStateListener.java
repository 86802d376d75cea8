package app.overscroll;

/**
 * Told each time an over-scroll decorator changes state (the state codes are the decorator's own).
 */
public interface OverScrollStateListener {
    void onStateChanged(int state);
}
