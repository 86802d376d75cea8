/*
 * Connects a publications header view to the hub adapter: a see-all click passes the header's
 * category and filter to the adapter's item listener.
 */
package app.hub;

import com.evsanor.pressreader.android.publications.model.HubItemView;
import com.evsanor.pressreader.android.publications.view.PublicationsHeaderView;

public final class PublicationsHeaderListener implements PublicationsHeaderView.PublicationsHeaderListener {
    public final HubItemAdapter hub;
    public final HubItemView<?> item;
    
    public PublicationsHeaderListener(HubItemAdapter hub, HubItemView.PublicationsHeader item)
    {
        this.hub = hub;
        this.item = item;
    }

    /**
     * The header's see-all click opens the header's section, as the hub adapter's own header listener does.
     */
    @Override
    public final void onSeeAllClicked()
    {
        // The listener is fetched on each click and may be null, in which case the click is
        // ignored.
        HubItemAdapter.HubItemListener listener = hub.getListener();
        if (listener != null) {
            // The cast holds because the constructor accepts only a PublicationsHeader.
            HubItemView.PublicationsHeader header = (HubItemView.PublicationsHeader) item;
            listener.onSectionClick(header.getCategory(), header.getFilter());
        }
    }
}
