/*
 * Click handler for a featured publications header that opens the header's first item through the
 * hub's listener, or does nothing when no listener is set.
 */
package app.hub;

import com.evsanor.pressreader.android.publications.model.HubItemView;
import com.evsanor.pressreader.android.publications.view.FeaturedPublicationsHeaderView;

public final class FeaturedPublicationsHeaderListener implements FeaturedPublicationsHeaderView.FeaturedHeaderListener {
    public final BookDetailsViewModel hub;
    public final HubItemView<?> item;
    
    public FeaturedPublicationsHeaderListener(BookDetailsViewModel hub, HubItemView.FeaturedPublicationsHeader item)
    {
        this.hub = hub;
        this.item = item;
    }
    
    @Override
    public final void onHeaderClick()
    {
        BookDetailsViewModel.Listener listener = hub.listener;
        if (listener != null) {
            // The cast holds because the constructor takes only a FeaturedPublicationsHeader, and
            // the listener is read at click time, so one attached later is still used.
            listener.showItem(((HubItemView.FeaturedPublicationsHeader)item).firstItem());
        }
    }
    
}
