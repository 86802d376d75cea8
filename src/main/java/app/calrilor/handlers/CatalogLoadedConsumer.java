package app.calrilor.handlers;

import androidx.core.content.ContextCompat;
import app.downloads.ApiResponse;

import com.evsanor.pressreader.android.CalriLor;
import com.evsanor.pressreader.android.core.catalog.Issue;
import com.evsanor.theborneopost.android.R;

import io.reactivex.functions.Consumer;

/**
 * Consumer for catalog loading; updates the favorite button of the view.
 */
public class CatalogLoadedConsumer implements Consumer {
    public final CalriLor view;

    public CatalogLoadedConsumer(CalriLor view) {
        this.view = view;
    }

    @Override
    public void accept(Object o) {
        // Assumes the response data is an Issue; any other type throws ClassCastException.
        view.currentIssue = (Issue) ((ApiResponse) o).data;
        view.refreshViews();

        if (view.favoriteButton != null) {
            view.favoriteButton.setImageResource(
                    view.currentIssue.favorite ?
                            R.drawable.ic_favorite_white :
                            R.drawable.ic_favorite_empty);

            // The toggle is only usable with an active service, whose list of the user's newspapers it changes.
            boolean simpleSwipeto = !view.dataManager.getActiveServices().isEmpty();

            view.favoriteButton.setEnabled(simpleSwipeto);
            // The colour mirrors the enabled state: colorOnSecondary when enabled,
            // colorControlNormal when disabled.
            view.favoriteButton.setColorFilter(ContextCompat.getColor(view,
                    simpleSwipeto ? R.color.colorOnSecondary : R.color.colorControlNormal));
            // A fresh listener each load carries the current enabled flag.
            view.favoriteButton.setOnClickListener(new FavoriteClickListener(this, simpleSwipeto));
        }
    }
}
