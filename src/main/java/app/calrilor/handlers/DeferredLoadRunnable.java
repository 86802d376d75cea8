package app.calrilor.handlers;

import com.evsanor.pressreader.android.CalriLor;

/**
 * Page change runnable
 */
public class DeferredLoadRunnable implements Runnable {
    /**
     * Page change listener that supplies the CalriLor.
     */
    public final CalriLor.PageChangeListener owner;

    public DeferredLoadRunnable(CalriLor.PageChangeListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        CalriLor view = owner.calriLor;
        // Re-binds the page manager to the view's current library item.
        view.pageManager.setItem(view.libraryItem);
    }
}
