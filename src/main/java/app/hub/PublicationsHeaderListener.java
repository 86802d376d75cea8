package app.hub;

import com.evsanor.pressreader.android.publications.model.HubItemView;
import com.evsanor.pressreader.android.publications.view.PublicationsHeaderView;

public final class PublicationsHeaderListener implements PublicationsHeaderView.PublicationsHeaderListener {
    public final BookDetailsViewModel hub;
    public final HubItemView<?> item;
    
    public PublicationsHeaderListener(BookDetailsViewModel hub, HubItemView.PublicationsHeader item)
    {
        this.hub = hub;
        this.item = item;
    }

    /**
     * The header's see-all click opens the first item of the section.
     */
    @Override
    public final void onSeeAllClicked()
    {
        BookDetailsViewModel.Listener listener = hub.listener;
        // Without a listener the click is ignored.
        if (listener != null) {
            listener.showItem(((HubItemView.PublicationsHeader)item).firstItem());
        }
    }
}
