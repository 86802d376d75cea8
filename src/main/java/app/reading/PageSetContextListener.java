package app.reading;

import com.evsanor.pressreader.android.view.CreatePageSetContextView;

/**
 * Holds the popup but adds no behavior of its own.
 */
public final class PageSetContextListener implements CreatePageSetContextView.Listener {

    public final SmartPopupWindow popup;

    public PageSetContextListener(SmartPopupWindow popup) {
        this.popup = popup;
    }
}
