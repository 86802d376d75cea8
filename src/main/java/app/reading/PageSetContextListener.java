package app.reading;

import com.evsanor.pressreader.android.view.CreatePageSetContextView;

/**
 * Holds the popup: the page set view's host and listener, whose popup takes the collections data.
 */
public final class PageSetContextListener implements CreatePageSetContextView.Listener, CreatePageSetContextView.Host {

    public final SmartPopupWindow popup;

    public PageSetContextListener(SmartPopupWindow popup) {
        this.popup = popup;
    }
}
