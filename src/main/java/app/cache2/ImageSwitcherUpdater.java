/*
 * Holds the switcher so that a posted task can call requestLayout on it after the current pass has
 * finished.
 */
package app.cache2;

import com.evsanor.pressreader.android.reading.nativeflow.views.animatedimage.AnimatedImageSwitcher;

/** Lays the switcher out again once the pass that set its drawable is over. */
public final class ImageSwitcherUpdater implements Runnable {
    public final AnimatedImageSwitcher switcher;

    public ImageSwitcherUpdater(AnimatedImageSwitcher switcher) {
        this.switcher = switcher;
    }

    @Override
    public void run() {
        switcher.requestLayout();
    }
}
